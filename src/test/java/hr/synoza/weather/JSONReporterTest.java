/*
 * checks how JSONReporter turns rows of a forecast reply into display strings for the hourly and
 * daily parts in the unit given, including rows with missing fields.
 */
package hr.synoza.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONReporterTest {
	@Test
	public void rowsAreWrittenInTheirUnitsAndMissingValuesFilled() {
		JSONReporter reporter = new JSONReporter("{\"hourly\":{\"data\":["
				+ "{\"time\":0,\"temperature\":-3.5,\"precipType\":\"snow\",\"precipProbability\":0.35,\"windSpeed\":12.7,\"windBearing\":348.75,"
				+ "\"humidity\":0.871,\"pressure\":1013.6,\"visibility\":9.9,\"ozone\":301.2},"
				+ "{\"time\":3600,\"windSpeed\":3,\"windBearing\":11.25}]},"
				+ "\"daily\":{\"data\":[{\"time\":0,\"temperatureMin\":-4,\"temperatureMax\":2.5,\"precipProbability\":0.1,\"windSpeed\":5,\"windBearing\":190,"
				+ "\"pressure\":1020,\"visibility\":16}]}}");
		// F gives mph, mBar and mi; the precipitation is 0.35 * 100 written with two decimals,
		// while 12.7, 0.871 * 100, 1013.6 and 9.9 are cut, not rounded, to 12, 87, 1013 and 9.
		HashMap<?, ?> hour = reporter.getPeriodicReport("hourly", "F").get(0);
		assertEquals("-3.5°F", hour.get("temp"));
		assertEquals("snow 35.00%", hour.get("precip"));
		// 348.75 and 11.25 lie on the edges of the north sector: 348.75 still counts as N, while
		// 11.25 already counts as NNE.
		assertEquals("12mph N", hour.get("windData"));
		assertEquals("87%", hour.get("humidity"));
		assertEquals("1013 mBar", hour.get("pressure"));
		assertEquals("9 mi", hour.get("visibility"));
		assertEquals("301 DU", hour.get("ozone"));
		// a row with no temperature gets no temp key, and a row with no precipitation says None.
		HashMap<?, ?> gaps = reporter.getPeriodicReport("hourly", "F").get(1);
		assertFalse(gaps.containsKey("temp"));
		assertEquals("None", gaps.get("precip"));
		assertEquals("3mph NNE", gaps.get("windData"));

		// C gives m/s, hPa and km; precip_raw is 0.1 as a percent, 10.00, and the raw maximum
		// keeps the reply's text, 2.5.
		HashMap<?, ?> day = reporter.getPeriodicReport("daily", "C").get(0);
		assertEquals("-4°C", day.get("tempMin"));
		assertEquals("2.5", day.get("tempMaxRaw"));
		assertEquals("10.00", day.get("precip_raw"));
		assertEquals("5m/s S", day.get("windData"));
		assertEquals("1020 hPa", day.get("pressure"));
		assertEquals("16 km", day.get("visibility"));
	}
}
