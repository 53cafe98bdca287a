package drarolia;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * This a basic ReleaseInfo for your application.
 */
public class AppReleaseInfo extends ReleaseInfo {

    /**
     * The argument counts milliseconds since the epoch. Every call to getBuildDate returns this
     * same shared Date object.
     */
    private static Date buildDate = new Date(1603192388001L);
    @Override
    public Date getBuildDate() {
        return buildDate;
    }

    /**
     * These values are static constants, so every instance reports the same release data.
     */
    private static String project = "DraroLia";
    @Override
    public String getProject() {
        return project;
    }

    private static String buildTimeStamp = "20201020-1313";
    @Override
    public String getBuildTimeStamp() {
        return buildTimeStamp;
    }

    private static String copyright = "Example Vendor GmbH.";
    @Override
    public String getCopyright() {
        return copyright;
    }

    private static String mail = "office@example-vendor.example";
    @Override
    public String getMail() {
        return mail;
    }

    private static String version = "TS-3.2.0";
    @Override
    public String getVersion() {
        return version;
    }

    private static String buildRevision = "0";
    @Override
    public String getBuildRevision() {
        return buildRevision;
    }

    private static String company = "Example Vendor GmbH.";
    @Override
    public String getCompany() {
        return company;
    }

    private static String buildHost = "jenkins 10.10.8.68";
    @Override
    public String getBuildHost() {
        return buildHost;
    }

    private static String buildNumber = "1141";
    @Override
    public String getBuildNumber() {
        return buildNumber;
    }

    private static String home = "http://www.example-vendor.example";
    @Override
    public String getHome() {
        return home;
    }


    /**
     * Test method. Print out the release info.
     */
    public static void main(String[] args) throws Exception {

        // The length check must come first so that an empty argument list never reaches args[0].
        // Only an exact "-t" first argument calls showText. No arguments, or any other first
        // argument, call showInfo.
        if ((args.length != 0) && args[0].equals("-t")) {

            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showText();
        } else {

            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showInfo();
        }
    }
}
