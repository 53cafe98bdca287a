package drarolia;

import com.lanbelor.releaseinfo.ReleaseInfo;

import javax.swing.JOptionPane;

/**
 * Shows the values of a {@link ReleaseInfo} as text on stdout or in a window.
 */
public class JReleaseInfoViewer {

	private ReleaseInfo info = null;

	/**
	 * @param releaseInfoClass the ReleaseInfo class whose values are shown
	 * @throws Exception if the class cannot be instantiated
	 */
	public JReleaseInfoViewer(Class<? extends ReleaseInfo> releaseInfoClass) throws Exception {
		info = releaseInfoClass.getDeclaredConstructor().newInstance();
	}

	/**
	 * One labelled line for each release value.
	 */
	private String getText() {
		return "Project: " + info.getProject() + "\n"
			+ "Version: " + info.getVersion() + "\n"
			+ "Build number: " + info.getBuildNumber() + "\n"
			+ "Build revision: " + info.getBuildRevision() + "\n"
			+ "Build date: " + info.getBuildDate() + "\n"
			+ "Build timestamp: " + info.getBuildTimeStamp() + "\n"
			+ "Build host: " + info.getBuildHost() + "\n"
			+ "Company: " + info.getCompany() + "\n"
			+ "Copyright: " + info.getCopyright() + "\n"
			+ "Mail: " + info.getMail() + "\n"
			+ "Home: " + info.getHome();
	}

	public void showText() {
		System.out.println(getText());
	}

	public void showInfo() {
		JOptionPane.showMessageDialog(null, getText(), info.getProject() + " " + info.getVersion(), JOptionPane.INFORMATION_MESSAGE);
	}
}
