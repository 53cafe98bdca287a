/*
 * Runs AppReleaseInfo.main with "-t" while System.out is swapped for a buffer, restoring the
 * original stream in finally. It then checks the labelled lines of the printed text form.
 */
package drarolia;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Assert;
import org.junit.Test;

public class AppReleaseInfoTest {

	@Test
	public void textFormPrintsReleaseValues() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			AppReleaseInfo.main(new String[] { "-t" });
		} finally {
			System.setOut(stdout);
		}

		String text = out.toString();
		Assert.assertTrue(text, text.contains("Project: DraroLia"));
		Assert.assertTrue(text, text.contains("Version: TS-3.2.0"));
		Assert.assertTrue(text, text.contains("Build number: 1171"));
		Assert.assertTrue(text, text.contains("Company: Example Vendor GmbH."));
	}
}
