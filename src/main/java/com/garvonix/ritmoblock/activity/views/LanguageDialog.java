package com.garvonix.ritmoblock.activity.views;

import android.app.Dialog;
import android.content.Context;

import com.garvonix.ritmoblock.util.Language;

/**
 * Base de los dialogos del juego que muestran sus textos en el idioma elegido.
 */
abstract class LanguageDialog extends Dialog {

	private final Language langObject;
	private final int language;

	LanguageDialog(Context context, Language langObject, int language) {
		super(context);
		this.langObject = langObject;
		this.language = language;
	}

	protected String getCadena(int index) {
		return langObject.getString(language, index);
	}
}
