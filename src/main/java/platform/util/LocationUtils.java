package platform.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

/**
 * Turns a position into "city,district" through the platform geocoder; the city without its 市, as IApplication keeps it.
 */
public class LocationUtils {

	/** "city,district", or "" when the geocoder knows no address there. */
	public static String getAddress(Context context, double latitude, double longitude) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				String city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
				return (city != null ? city.replaceAll("市$", "") : "") + "," + address.getSubLocality();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
