package com.welletec.android.library.view;

/*
   CoverScreenProvider shows and hides a cover screen over the ViewManager.
   You can implement it yourself or use the DefaultCoverScreenProvider, which shows a static image and hides it.
 */
public interface CoverScreenProvider {
    /**
     * Both calls may repeat. An implementation should tolerate a hide with no cover and a second
     * show.
     */
    void hideCover(ViewManager viewManager);

    void showCover(ViewManager viewManager, String coverName);
}
