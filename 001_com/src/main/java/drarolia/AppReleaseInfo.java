package drarolia;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * Every getter returns a static field, so all instances report the same values, fixed when the
 * class loads.
 */
public class AppReleaseInfo extends ReleaseInfo {
    private static Date buildDate = new Date(1469397028477L);

    @Override
    public Date getBuildDate() {
        // Reads the shared static field through this, not per-instance state.
        return this.buildDate;
    }

    private static String project = "DraroLia";

    @Override
    public String getProject() {
        return this.project;
    }

    private static String buildTimeStamp = "20160724-2350";

    @Override
    public String getBuildTimeStamp() {
        return this.buildTimeStamp;
    }

    private static String copyright = "Example Vendor GmbH.";

    @Override
    public String getCopyright() {
        return this.copyright;
    }

    private static String mail = "office@vendor.example";

    @Override
    public String getMail() {
        return this.mail;
    }

    private static String version = "TS-3.2.0";

    @Override
    public String getVersion() {
        return this.version;
    }

    private static String buildRevision = "0";

    @Override
    public String getBuildRevision() {
        return this.buildRevision;
    }

    private static String company = "Example Vendor GmbH.";

    @Override
    public String getCompany() {
        return this.company;
    }

    private static String buildHost = "jenkins 10.10.8.68";

    @Override
    public String getBuildHost() {
        return this.buildHost;
    }

    private static String buildNumber = "99";

    @Override
    public String getBuildNumber() {
        return this.buildNumber;
    }

    private static String home = "http://www.vendor.example";

    @Override
    public String getHome() {
        return this.home;
    }


    public static void main(String[] args) throws Exception {
        // The length check must come first so that running with no arguments does not index past
        // an empty array. Only an exact "-t" takes the text branch; any other argument falls
        // through to showInfo.
        if (args.length != 0 && args[0].equals("-t")) {
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showText();
        } else {
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showInfo();
        }
    }
}
