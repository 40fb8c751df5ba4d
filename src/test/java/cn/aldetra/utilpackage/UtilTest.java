/*
 * Checks that TimeUtil turns colon-separated dates into epoch-second strings, and that
 * CharacterUtil leaves an emotion code with no picture as plain text.
 */
package cn.aldetra.utilpackage;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void datesBeforeSeptember2001GiveTheirSecondsSinceEpoch() {
		TimeZone zone = TimeZone.getDefault();
		// The zone is restored in finally so other tests keep theirs. Trace: 1990-06-18 00:00
		// GMT+8 is 16:00 UTC on June 17, which is 7472 days plus 57600 s after the epoch, giving
		// 645638400; 09:00 adds 32400.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		try {
			assertEquals("645638400", TimeUtil.getTime("1990:06:18"));
			assertEquals("645670800", TimeUtil.getTimeStamp("1990:06:18:09:00:00"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void anEmotionWithNoPictureStaysText() {
		CharSequence text = CharacterUtil.decodeWhenHaveEmotion(RuntimeEnvironment.getApplication(), "好的[em:99:]");
		assertEquals("好的[em:99:]", text.toString());
		assertEquals(0, ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length);
	}
}
