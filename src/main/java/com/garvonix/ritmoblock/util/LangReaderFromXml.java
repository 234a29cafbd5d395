package com.garvonix.ritmoblock.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lector de un fichero de idioma de res/raw con la forma <texts><t>texto</t>...</texts>.
 * Cada elemento <t> es una entrada, en el orden del fichero; <t/> es una entrada vacia.
 */
public class LangReaderFromXml {

	private final InputStream input;

	public LangReaderFromXml(InputStream input){
		this.input = input;
	}

	/** Añade al final de la lista el texto de cada entrada, en el orden del fichero, y cierra el fichero.
	 */
	public void loadToObjects(ArrayList<String> list){
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "t".equals(parser.getName())) {
					list.add(parser.nextText());
				}
			}
			input.close();
		} catch (Exception e) {
			Log.e("Error leyendo el xml de idioma: " + e.getMessage());
		}
	}
}
