package platform.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts in the forms the screens show and send.
 */
public class DateUtils {

	/** The current year, e.g. "2026". */
	public static String getYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	/** "MM-dd", or "" for no date. */
	public static String formatMonthDay(Date date) {
		return date == null ? "" : new SimpleDateFormat("MM-dd").format(date);
	}

	/** Parses "yyyy-MM-dd"; null when the text is not such a date. */
	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
