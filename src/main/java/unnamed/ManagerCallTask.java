/*
 * Runnable that starts the main SoapManager request with four strings. run first puts the stored
 * listener on the request returned by SoapManager.getMainRequest and then calls
 * fetchWithCredentials. Setting the listener first ensures this fetch reports to it.
 */
package unnamed;

import com.surfingeyes.soap.SoapManager;
import com.surfingeyes.soap.listener.SoapListener;

public final class ManagerCallTask implements Runnable {
    final SoapManager manager;
    final String firstText;
    final String secondText;
    final String thirdText;
    final String fourthText;
    final SoapListener listener;

    public ManagerCallTask(SoapManager manager, SoapListener listener, String firstText, String secondText, String thirdText, String fourthText) {
        this.manager = manager;
        this.listener = listener;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @Override
    public final void run() {
        SoapManager.getMainRequest().setListener(this.listener);
        SoapManager.getMainRequest().fetchWithCredentials(this.firstText, this.secondText, this.thirdText, this.fourthText);
    }
}
