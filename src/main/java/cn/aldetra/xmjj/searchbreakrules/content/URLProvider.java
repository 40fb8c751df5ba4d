/*
 * Builds the request URL for adding a car from a base URL string resource and the car's plate, VIN
 * and type.
 */
package cn.aldetra.xmjj.searchbreakrules.content;

import android.content.Context;

import cn.aldetra.xmjj.searchbreakrules.R;
import cn.aldetra.xmjj.searchbreakrules.entity.CarItem;

public class URLProvider {

	public static String getAddCarUrl(Context context, CarItem carItem) {
		StringBuilder sb = new StringBuilder();
		// The base URL is joined directly to post.php, and the values are appended as they are,
		// without URL encoding; clqk is always 1.
		sb.append(context.getString(R.string.URL))
				.append("post.php?hphm=")
				.append(carItem.getLicense_plate())
				.append("&clsbdh=")
				.append(carItem.getCar_VIN())
				.append("&hpzl=")
				.append(carItem.getCar_type())
                .append("&clqk=1");
        return sb.toString();
    }
}
