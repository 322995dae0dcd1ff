/*
 * Screen-share operations: set an event handler, subscribe to or unsubscribe from a user's share,
 * and attach, update, remove, zoom and pan the canvas shown in a given ViewGroup. Each call
 * returns an int status except getCurrentScale, which returns the current scale of that container.
 */
package tb.sccengine.scc;

import android.view.ViewGroup;

public abstract interface SccScreenShareKit {


    public abstract int setSccScreenShareHandler(ISccScreenShareEvHandler eventListener);


    public abstract int subscribeScreenShare(int userId, int defRes);


    public abstract int unsubscribeScreenShare(int userId);


    public abstract int addOrUpdateCanvas(ViewGroup uiContainer, int screenWidth, int screenHeight, String strFlag);


    public abstract int removeCanvas(ViewGroup uiContainer);

    public abstract float getCurrentScale(ViewGroup uiContainer);

    public abstract int zoom(ViewGroup uiContainer, float delta, float centerX, float centerY);


    public abstract int zoomCenter(ViewGroup uiContainer, float delta);

    public abstract int move(ViewGroup uiContainer, float offsetX, float offsetY);
}
