/*
 * Checks that GetVersionCode.main with no arguments prints the version name 1.3.7 to standard
 * output.
 */
package air.com.quarito.chomp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class GetVersionCodeTest {

	@Test
	public void printsTheVersionName() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The stream autoflushes, and the finally block puts the real System.out back even if main
		// throws. trim drops the trailing line break.
		System.setOut(new PrintStream(printed, true));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("1.3.7", printed.toString().trim());
	}
}
