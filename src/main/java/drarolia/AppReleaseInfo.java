package drarolia;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * Application Information for the DraroLia application.
 *
 */
public class AppReleaseInfo extends ReleaseInfo {

	/**
	 * @return the date when this application was built.
	 */
	@Override
	public Date getBuildDate() {
		return buildDate;
	}
	/**
	 * Milliseconds since the epoch. getBuildDate hands every caller this same Date object, so a
	 * caller that changes it changes what later callers see.
	 */
	private static Date buildDate = new Date(1626881783295L);

	/**
	 * @return the name of the Spirit project bundling this application.
	 */
	@Override
	public String getProject() {
		return project;
	}
	private static String project = "DraroLia";

	/**
	 * @return the internal timestamp of when this application was built.
	 */
	@Override
	public String getBuildTimeStamp() {
		return buildTimeStamp;
	}
	private static String buildTimeStamp = "20210721-1736";

	/**
	 * The getCopyright information.
	 * 
	 * @return the free form copyright notice.
	 */
	@Override
	public String getCopyright() {
		return copyright;
	}
	private static String copyright = "Example Vendor GmbH.";

	/**
	 * The mail of the responsible company providing the product.
	 */
	@Override
	public String getMail() {
		return mail;
	}
	private static String mail = "office@example-vendor.example";

	/**
	 * @return the product version
	 */
	@Override
	public String getVersion() {
		return version;
	}
	private static String version = "TS-3.2.0";

	/**
	 * @return the revision for this build.
	 */
	@Override
	public String getBuildRevision() {
		return buildRevision;
	}
	private static String buildRevision = "0";

	/**
	 * The getCompany information.
	 * 
	 * @return the name of the company who provides this software.
	 */
	@Override
	public String getCompany() {
		return company;
	}
	private static String company = "Example Vendor GmbH.";

	/**
	 * @return the host this application was built on.
	 */
	@Override
	public String getBuildHost() {
		return buildHost;
	}
	private static String buildHost = "jenkins 10.10.8.68";

	/**
	 * @return the number for this build.
	 */
	@Override
	public String getBuildNumber() {
		return buildNumber;
	}
	private static String buildNumber = "1171";

	/**
	 * @return the home URL for the application.
	 */
	@Override
	public String getHome() {
		return home;
	}
	private static String home = "http://www.example-vendor.example";

	/**
	 * Display this Release Information. With command line arg "-t" this
	 * information is printed out in text format (showText), instead of
	 * using a help window (showInfo).
	 * 
	 * @param args
	 *            optional command line argument "-t"
	 * @throws Exception
	 *             if fails
	 */
	public static void main(String[] args) throws Exception {
		// The length check must come first so that a call with no arguments does not index past
		// the end of args. Only an exact "-t" as the first argument selects text output. Any other
		// or extra arguments fall through to the window.
		if ( (args.length != 0) && args[0].equals("-t") ) {
			// Both branches build the viewer from this class, so the viewer shows the values
			// returned by the getters above.
			JReleaseInfoViewer view = new JReleaseInfoViewer(
				AppReleaseInfo.class);
			view.showText();
		} else {
			JReleaseInfoViewer view = new JReleaseInfoViewer(
				AppReleaseInfo.class);
			view.showInfo();
		}
	}

}
