package com.garvonix.ritmoblock.util;

import android.content.res.Resources;

import com.garvonix.ritmoblock.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Holds the game texts for four languages, all read from res/raw XML when constructed. The TEXT_*
 * constants are list positions and are not contiguous. Any index used must exist in every file:
 * TEXT_M_TUT9=108 needs at least 109 entries, or get throws IndexOutOfBoundsException.
 */
public class Language {
	
	// Indices de los arrayList que contienen las traducciones de los idiomas disponibles:
	public static final int
			 TEXT_M_OP_001=0, TEXT_M_OP_002=1, TEXT_M_OP_003=2, TEXT_M_AUDIO=3, TEXT_M_TUTORIAL=4, TEXT_M_LOADING=20, TEXT_M_SALIR_OK=10, TEXT_M_SALIR_CANCEL=11, TEXT_M_SALIR_TITLE=12, 
			 TEXT_M_OP_MAX_TIME=13, TEXT_M_OP_MAX_SYNC=14, TEXT_M_OP_MAX_POINTS=15, TEXT_M_OP_MAX_COMBOS=16, TEXT_M_OP_BONUS_TIME=17, TEXT_M_OP_BONUS_RESTORE=18, 
			 TEXT_M_GAME_LIFE=32, TEXT_M_GAME_POINT=31, TEXT_M_GAME_BACK=30, TEXT_M_GAME_BONUS=33, 
			 TEXT_M_GAME_BACKTOMENU=37, TEXT_M_GAME_MAX_COMBOS=38, TEXT_M_GAME_RETRY=36, TEXT_M_GAME_CONTINUE=35, 
			 TEXT_M_GAME_LEVEL=34, TEXT_M_BACK_GENERAL=40, TEXT_M_BACK_GENERAL_OK=41, TEXT_M_BACK_GENERAL_CANCEL=42, TEXT_MENU_SELECT_TITLE=45, TEXT_MENU_SELECT_DESCRIPTION=46,
			 TEXT_FINISH_TITLE_GOOD=47, TEXT_FINISH_TITLE_FAIL=48, TEXT_FINISH_TITLE_GOOD_DESC=49, TEXT_FINISH_TITLE_FAIL_DESC=50, TEXT_FINISH_NEXT_LEVEL=51, TEXT_FINISH_RETRY=52,
			 TEXT_FINISH_BACK=53, TEXT_FINISH_SHARE=54, TEXT_FINISH_SHARE_TEXT=55, TEXT_FINISH_SHARE_TEXT2=56, TEXT_FINISH_TITLE_ENDLESS=57, TEXT_FINISH_DESC_ENDLESS=58,
			 TEXT_BUY_MENU_DESCRIPTION=21, TEXT_BUY_MENU_BUY=22, TEXT_BUY_MENU_CANCEL=23, TEXT_BUY_MENU_DESCRIPTION1=24, TEXT_BUY_MENU_DESCRIPTION2=25, TEXT_BUY_MENU_DESCRIPTION3=26, 
			 TEXT_BUY_MENU_DESCRIPTION4=27,
			 TEXT_SELECTPLAY_ERROR_PLAYSTORE=60, TEXT_SELECTPLAY_ERROR_BUY=61, TEXT_SELECTPLAY_TITLE=62, 
			 TEXT_SELECTPLAY_DESCRIPTION=63, TEXT_SELECTPLAY_BUTTONOK=64, TEXT_GOOGLESERVICE_NO=66, 
			 TEXT_M_GAME_SELECT_RECORD_TIME=65, TEXT_M_GAME_SELECT_TITLE=68, TEXT_M_GAME_SELECT_RECORD_POINT=70, TEXT_M_GAME_SELECT_RECORD_COMBO=71, TEXT_M_GAME_SELECT_NEED=72,
			 TEXT_M_GAME_SELECT_COMBOS=73, TEXT_M_GAME_SELECT_FAILS=74, TEXT_M_GAME_SELECT_DESC_FAILS=75,
			 TEXT_M_GAME_TUTO2_DESC=76, TEXT_M_GAME_TUTO2_ASK=77, TEXT_M_GAME_TUTO2_SI=78, TEXT_M_GAME_TUTO2_NO=79,
			 TEXT_M_GAME_LEVEL_EASY=80, TEXT_M_GAME_LEVEL_NORMAL=81, TEXT_M_GAME_LEVEL_HARD=82, TEXT_M_GAME_LEVEL_SUPREM=83, TEXT_M_GAME_LEVEL_MANIAC=84, TEXT_M_GAME_LEVEL_ENDLESS=85, 
			 TEXT_M_GAME_SELECT_DESC=69, TEXT_GOOGLESERVICE_OLD=67, TEXT_M_GAME_MENU_TITLE=86, TEXT_M_GAME_MENU_SOUND=87, TEXT_M_GAME_MENU_BUYBONUS=88,
			 TEXT_M_GAME_MENU_BUYRESTORE=89, TEXT_M_GAME_MENU_BUY=90, TEXT_M_GAME_MENU_BUY_TITLE=91, TEXT_M_GAME_MENU_BUY_DESCR=92, TEXT_M_GAME_MENU_BUY_TIME=93,
			 TEXT_M_GAME_MENU_BUY_RESTORE=94, TEXT_M_GAME_BONUS_TIME=95, TEXT_M_GAME_BONUS_RESTORE=96, TEXT_M_GAME_MENU=97,
			 TEXT_M_TUT1=100, TEXT_M_TUT2=101, TEXT_M_TUT3=102, TEXT_M_TUT4=103, TEXT_M_TUT5=104, TEXT_M_TUT6=105, TEXT_M_TUT7=106, TEXT_M_TUT8=107, TEXT_M_TUT9=108;	
				

	// Arrays con los textos:
	private final ArrayList<String> esp;
	private final ArrayList<String> eng;
	private final ArrayList<String> jap;
	private final ArrayList<String> fra;
	
	// Lector de los ficheros Xml para abrir los ficheros de idioma
	private final Resources resources;
	private LangReaderFromXml lectorXml;

	
	
	public Language(Resources resources){

		this.resources = resources;
		
		// Inicializamos los arrayList donde se añadiran las traducciones
		esp   =  new ArrayList<String>();
		eng   =  new ArrayList<String>();
		jap   =  new ArrayList<String>();
		fra   =  new ArrayList<String>();
		
		// All four files are parsed here, so construction does resource I/O and keeps every
		// language in memory, not only the active one.
		loadLanguages();
	}
	
	
	/**
	 * Unknown language codes fall back to English rather than failing. An index past the end of
	 * the chosen list throws.
	 */
	public String getString(int language, int index){
		
		// Segun el idioma (1 español, 2 inglés, 3 japonés, 4 francés) se devuelve el valor correspondiente en el ArrayList en la posicion index
		switch (language) {
			case 1:		return esp.get(index);	
			case 2:		return eng.get(index);
			case 3:		return jap.get(index);
			case 4:		return fra.get(index);
			default:	return eng.get(index);
		}
	}

	
	/** Metodo para cargar las traducciones del xml en arrayList 
	 */
	//Para cambiar las traducciones se debe de cambiar el xml asociado al idioma en la carpeta res/raw
	private void loadLanguages() {
		
		InputStream openLangXml;
		
		// Cargar textos del juego en español.
		openLangXml = resources.openRawResource(R.raw.esp);
		// get reads positions in the list that loadToObjects fills, so the TEXT_* indices depend
		// on the entry order it produces from each file.
		lectorXml = new LangReaderFromXml(openLangXml);
		lectorXml.loadToObjects(esp);
		// The reader serves one file and is then dropped; the field is non-null only while a file
		// is loading.
		lectorXml = null;
		
		// Cargar textos del juego en inglés.
		openLangXml = resources.openRawResource(R.raw.eng);
		lectorXml = new LangReaderFromXml(openLangXml);
		lectorXml.loadToObjects(eng);
		lectorXml = null;
		
		// Cargar textos del juego en japonés.
		openLangXml = resources.openRawResource(R.raw.jap);
		lectorXml = new LangReaderFromXml(openLangXml);
		lectorXml.loadToObjects(jap);
		lectorXml = null;
		
		// Cargar textos del juego en francés.
		openLangXml = resources.openRawResource(R.raw.fra);
		lectorXml = new LangReaderFromXml(openLangXml);
		lectorXml.loadToObjects(fra);
		lectorXml = null;
		
	}
}
