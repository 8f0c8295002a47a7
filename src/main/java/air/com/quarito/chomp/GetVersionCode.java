/*
 * Prints the fixed string "1.3.7" to standard output and exits.
 */
package air.com.quarito.chomp;

public class GetVersionCode {
	public static void main(String [] args) {
		String name = "1.3.7";
		System.out.println(name);
	}
}
