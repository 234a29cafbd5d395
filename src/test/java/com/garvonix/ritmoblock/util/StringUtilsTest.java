/*
 * Checks StringUtils' text for remaining amounts and for second counts.
 */
package com.garvonix.ritmoblock.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void limitZeroHidesNegatives() {
		// Objetivo ya superado: falta "0", no un negativo
		assertEquals("0", StringUtils.getLimitZeroString(-250));
		assertEquals("250", StringUtils.getLimitZeroString(250));
	}

	@Test
	public void durationShowsHoursOnlyFromOneHour() {
		// 75 seconds gives "01:15"; 3665 is one hour, so an unpadded hour field appears.
		assertEquals("01:15", StringUtils.getDurationString(75));
		assertEquals("1:01:05", StringUtils.getDurationString(3665));
	}
}
