/*
 * Checks that Language picks a text by language code and position: codes 1 to 4 give Spanish,
 * English, Japanese and French, and an unknown code such as 9 falls back to English.
 */
package com.garvonix.ritmoblock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Test
	public void eachLanguageReadsItsOwnFileInOrder() {
		Language language = new Language(RuntimeEnvironment.getApplication().getResources());

		assertEquals("Jugar", language.getString(1, Language.TEXT_M_OP_001));
		assertEquals("Play", language.getString(2, Language.TEXT_M_OP_001));
		assertEquals("プレイ", language.getString(3, Language.TEXT_M_OP_001));
		assertEquals("Jouer", language.getString(4, Language.TEXT_M_OP_001));
		// Un codigo desconocido usa el ingles
		assertEquals("Play", language.getString(9, Language.TEXT_M_OP_001));

		// Las entradas vacias cuentan como posicion: el ultimo texto (108) existe en todos los idiomas
		for (int lang = 1; lang <= 4; lang++) {
			// Position 1 is blank in every language while TEXT_M_TUT9 is filled, so the
			// per-language files stay aligned position by position.
			assertEquals("", language.getString(lang, 1));
			assertFalse(language.getString(lang, Language.TEXT_M_TUT9).isEmpty());
		}
	}
}
