package com.lannovan.client.function;

import com.lannovan.client.ClientManager;
import com.lannovan.client.Invokable;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.guido.GuidoQuickDialogs;
import com.lannovan.guido.experience.Guido3DExperienceModuleManager;
import com.lannovan.modelbasepowerby.action.GeoCEFLogoutAction;
import com.lannovan.modelbasepowerby.ui.GeoCEFBatchUploader;
import com.lannovan.util.SMGRobot;

import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Handles "CLOSE FRAME", which closes the active window, and "EXIT FRAME", which shuts down the
 * application. Key match ignores case.
 */
public class ShutdownFrame implements Invokable
{

//==========================================================================
// Class Variables

    public static final String CLOSE_FRAME_FUNC ="CLOSE FRAME";
    public static final String EXIT_FRAME_FUNC  ="EXIT FRAME";

    private static final String EXIT_MESSAGE         = "Close all windows and exit?";
    private static final String CONFIRM_EXIT_TITLE   = "Confirm Application Exit";


// end of Class Variables
//==========================================================================

//==========================================================================
// Invokable Methods
//==========================================================================



public String[] getAllOptions(){
    return null;
}


public void invoke(String key, String options){
    if( key != null ){
        if( key.equalsIgnoreCase(CLOSE_FRAME_FUNC) ){
            closeFrame(options);
        }
        else if( key.equalsIgnoreCase(EXIT_FRAME_FUNC) ){
            exitFrame(options);
        }
    }
}


// end of Invokable Methods
//==========================================================================

//==========================================================================
// Private Methods
//==========================================================================

private void closeFrame(String options){

    // Get client manager
    ClientManager cm = ClientManager.getSharedInstance();
    if( cm == null ){
        return;
    }

    // Get the active frame
    JFrame frame = ClientManager.getActiveFrame();
    if( frame instanceof GuidoFrame){
        GuidoFrame guidoFrame = (GuidoFrame)frame;
        if( guidoFrame != null ) {

            // IF the active frame is the initial frame THEN shutdown the entire
            // application otherwise close this frame as a background thread.
            Iterator it = ClientManager.getFramesIterator();
            // The first frame from the iterator is the initial window; closing it exits the whole
            // application.
            if( it.hasNext() && guidoFrame == it.next() ){
                exitFrame(options);
            }else{
                FrameCloser closer = new FrameCloser(guidoFrame);
                closer.start();
            }
        }
    }
}

// Method to confirm that all 3D experience data has been saved away.
private void finaliseThreeDExperience() {
    Guido3DExperienceModuleManager.saveEnterpriseCollabTreeState();
}

private void exitFrame(String options){
    // Runs on the calling thread before the shutdown work, even when that work is moved off the
    // EDT.
    finaliseThreeDExperience();

    // Exit runnable
    Runnable shutdownRunnable = new Runnable(){
        public void run(){

            // Get client manager
            ClientManager cm = ClientManager.getSharedInstance();
            if( cm == null ){
                return;
            }

            // If smgrobot running then close before exit
            final SMGRobot robot = SMGRobot.getInstance();
            if(robot!=null){
                robot.shutdown(true);
            }

            // Cancel uploads and log out, except for XPLORPAC and QUARRY.
            if(!cm.getProduct().equalsIgnoreCase("XPLORPAC") &&
                    !cm.getProduct().equalsIgnoreCase("QUARRY"))
            {
                // Cancel pending uploads
                GeoCEFBatchUploader batchUploader = GeoCEFBatchUploader.getInstance();
                if(batchUploader != null){
                    GeoCEFBatchUploader.getInstance().cancelUpload();
                }

                GeoCEFLogoutAction logoutReq = new GeoCEFLogoutAction();
                logoutReq.Execute(null);
            }

            // Now exit frame
            JFrame frame = ClientManager.getActiveFrame();
            if( frame instanceof GuidoFrame){
                GuidoFrame guidoFrame = (GuidoFrame)frame;
                if( guidoFrame != null ) {
                    FrameExiter exiter = new FrameExiter(guidoFrame);
                    exiter.start();
                }
            }
        }
    };

    // Run on separate thread? Do this if we are the Event Dispatch Thread.
    if( SwingUtilities.isEventDispatchThread() ){
        Thread exitThread = new Thread(shutdownRunnable,"Shutdown Thread");
        exitThread.start();
    }else{
        shutdownRunnable.run();
    }
}

// Closes a single frame, or the application if it is the only frame
class FrameCloser extends Thread
{
    private GuidoFrame frame = null;

    public FrameCloser(GuidoFrame frame)
    {
        this.frame = frame;
    }

    public void run()
    {
        // Get client manager
        ClientManager cm = ClientManager.getSharedInstance();
        if( cm == null ){
            return;
        }
        int frameCount = cm.getFrameCount();
        // A count of zero also shuts down, as there is no other frame left to keep open.
        if( frameCount <= 1 ){
            // This is the only frame. Exit the application.
            cm.shutdown();
        }
        else{
            // Shutdown this frame
            cm.shutdownFrame(frame);
        }
    }
}

// Shuts down the application, confirming first when several frames are open
class FrameExiter extends Thread
{

    private GuidoFrame frame = null;

    public FrameExiter(GuidoFrame frame)
    {
        this.frame = frame;
    }

    public void run()
    {

        // Get client manager
        ClientManager cm = ClientManager.getSharedInstance();
        if( cm == null ){
            return;
        }

        boolean performShutdown = true;
        String exitFlags = ClientManager.getSSIOption("exitFlags");
        // A confirm prompt is shown only with several frames open and unless exitFlags is "No
        // Dialogs During Shutdown".
        if(!"No Dialogs During Shutdown".equals(exitFlags) && cm.getFrameCount() > 1)
        {
            String msg;
            String title;
            try
            {
                msg = ClientManager.getMLT().getMessageTranslation(
                    ShutdownFrame.EXIT_MESSAGE
                ).get();
                title = ClientManager.getMLT().getMessageTranslation(
                    ShutdownFrame.CONFIRM_EXIT_TITLE
                ).get();
            }
            catch(Exception e)
            {
                // If translation fails, the English text is used so the prompt still appears.
                msg = ShutdownFrame.EXIT_MESSAGE;
                title = ShutdownFrame.CONFIRM_EXIT_TITLE;
            }

            // Confirm action with user
            int option = GuidoQuickDialogs.confirm(
                    null,
                    title,
                    msg,
                    GuidoQuickDialogs.YES_NO
                );

            // Only option 0 confirms; any other answer cancels the shutdown.
            performShutdown = option == GuidoQuickDialogs.YES ? true : false;
        }

        // Exit if requested
        if(performShutdown)
        {
            cm.shutdown();
        }
    }

}

}
