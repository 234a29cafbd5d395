package com.garvonix.ritmoblock.activity.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.util.Language;

/**
 * Muestra el tutorial (textos 100..108) pagina a pagina. cancel() se llama una sola vez al cerrarse,
 * sea con el boton de la ultima pagina o con la tecla atras (si es cancelable).
 */
public class TutorialDialog extends LanguageDialog {

	public static interface TutorialDialogCallBackInterface {
		public void cancel();
	}

	private static final int FIRST_PAGE = Language.TEXT_M_TUT1;
	private static final int LAST_PAGE = Language.TEXT_M_TUT9;

	private final TutorialDialogCallBackInterface callBack;

	private int page = FIRST_PAGE;
	private TextView tutorialText;
	private Button prevButton;
	private Button nextButton;

	public TutorialDialog(Context context, Language langObject, int language, boolean cancelable, TutorialDialogCallBackInterface callBack) {
		super(context, langObject, language);
		this.callBack = callBack;
		setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tutorial);

		tutorialText = (TextView) findViewById(R.id.dialogTutorialText);
		prevButton = (Button) findViewById(R.id.dialogTutorialPrev);
		nextButton = (Button) findViewById(R.id.dialogTutorialNext);

		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page--;
				showPage();
			}
		});

		// En la ultima pagina el boton siguiente cierra el tutorial
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (page == LAST_PAGE) {
					dismiss();
				} else {
					page++;
					showPage();
				}
			}
		});

		// Todo cierre pasa por dismiss, asi el callback se llama una sola vez
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				callBack.cancel();
			}
		});

		showPage();
	}

	private void showPage() {
		tutorialText.setText(getCadena(page));
		prevButton.setVisibility(page == FIRST_PAGE ? View.INVISIBLE : View.VISIBLE);
		nextButton.setText(page == LAST_PAGE ? "OK" : ">");
	}
}
