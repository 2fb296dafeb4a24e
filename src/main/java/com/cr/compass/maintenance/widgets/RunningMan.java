/*
 * Animates a label by cycling through 17 frame images. The constructor loads the frames and shows
 * the first one. start() launches a thread that runs run(), and stop() clears the flag that keeps
 * that loop going. run() reads the frame delay on every step, so setWaitMilliseconds takes effect
 * while the animation runs.
 */
package com.cr.compass.maintenance.widgets;

import com.cr.compass.maintenance.util.IconManager;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class RunningMan extends
        JLabel implements Runnable
{
    private int no = 0;

    private int noOfImages = 17;

    private ImageIcon[] images = new ImageIcon[noOfImages];
    private int waitMilliseconds = 100;
    private boolean running = true;

    public RunningMan()
    {
        for(int i=0; i<noOfImages; i++)
        {
            images[i] = IconManager.loadImageIcon(
                    "com/cr/compass/maintenance/images/vasd_frame_"+i+".gif");
        }
        this.setIcon(images[no]);
    }

    /**
     * Returns the waiting time between two frames.
     * @return int
     */
    public int getWaitMilliseconds()
    {
        return waitMilliseconds;
    }
    
    public static void main(String[] args)
    {
        RunningMan rm = new RunningMan();
    }
    
    public void newMethod()
    {
    }
    
    /**
     * Cycles through the animation frames until stopped.
     */
    @Override
    public void run() {
        do
        {
            try
            {
                // An interrupt skips this step's frame advance but does not end the loop; only
                // stop() does.
                Thread.sleep(waitMilliseconds);
                no++;
                // The index wraps after 16, so the frames go 0 to 16 and then back to 0. This
                // bound is fixed and does not follow noOfImages.
                if (no > 16) no = 0;
                this.setIcon(images[no]);
            }
            catch (InterruptedException e)
            {
            }
        }
        while (running);
    }    



    /**
     * Sets the waiting time between two frames.
     * @param waitingTime The waitingTime to set
     */
    public void setWaitMilliseconds(int waitingTime)
    {
        this.waitMilliseconds = waitingTime;
    }

    public void start()
    {
        running = true;
        new Thread(this).start();
    }
    
    public void stop()
    {
        running = false;
    }

}
