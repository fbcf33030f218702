/*
 * Shows and hides a floating view over a logged-in game. FloatPermissionManager.checkPermission
 * picks one of two paths: when it returns true, a bound FloatViewService draws the view; otherwise
 * a FloatViewNoNeedPermission is added into the activity's content FrameLayout. Showing on one
 * path first hides the other. Binding the service is asynchronous, so showWhenConnected carries a
 * pending show into onServiceConnected. The in-layout path waits three seconds on a background
 * thread, then on the main thread raises any SurfaceViews and adds the view tagged "gamedogsdk",
 * replacing any view that already has that tag.
 */
package com.lorvaria.sdk.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.opengl.GLSurfaceView;
import android.os.IBinder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import lorvaria.sdk.dispatch.LorvariaDispatcher;
import lorvaria.sdk.manager.GDsdk;
import lorvaria.sdk.service.FloatViewService;

public class FloatViewManager {

    /**
     * Set in onServiceConnected and cleared on disconnect or destroy(); while null, a show has to
     * bind first and wait for the connection.
     */
    private FloatViewService mFloatViewService;

    /**
     * Belongs to the activity it was built with; a show for a different activity replaces it with
     * a new instance.
     */
    private FloatViewNoNeedPermission floatView;

    private FloatPermissionManager permissionManager = new FloatPermissionManager();

    /** Set when a show waits for the service to connect; the connection shows the view then. */
    private boolean showWhenConnected;

    /**
     * Casts the binder to FloatViewServiceBinder to reach the service, shows the view only if a
     * show is pending and GDsdk still reports a login, then clears the flag in either case.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) iBinder).getService();
            if (showWhenConnected && GDsdk.getLogin()) {
                mFloatViewService.showFloat();
            }
            showWhenConnected = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mFloatViewService = null;
        }
    };

    public ServiceConnection getServiceConnection() {
        return mServiceConnection;
    }

    /**
     * Reuses mServiceConnection and rebuilds it with the same callbacks only if destroy() has
     * nulled it. A null context does nothing, and any exception from bindService is swallowed.
     */
    public void bindPermissionService(Context context) {
        if (context != null) {
            if (mServiceConnection == null) {
                mServiceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        mFloatViewService = ((FloatViewService.FloatViewServiceBinder) iBinder).getService();
                        if (showWhenConnected && GDsdk.getLogin()) {
                            mFloatViewService.showFloat();
                        }
                        showWhenConnected = false;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        mFloatViewService = null;
                    }
                };
            }
            try {
                context.bindService(new Intent(context, FloatViewService.class), mServiceConnection,
                        Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing unless the activity is alive and GDsdk reports a login; exceptions on the whole
     * path are caught and printed.
     */
    public void showFloatView(final Activity context) {
        try {
            if (context != null && !context.isFinishing()) {
                if (GDsdk.getLogin()) {
                    if (permissionManager == null) {
                        permissionManager = new FloatPermissionManager();
                    }
                    if(permissionManager.checkPermission(context)){
                        showFloatViewNeedPermission(context);
                    }else {
                        showFloatViewNoNeedPermission(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFloatViewNeedPermission(Activity context) {
        if (context != null && !context.isFinishing()) {
            hideFloatViewNoNeedPermission();
            // Example: the first show after startup finds no service, sets the pending flag and
            // binds, so the view appears in onServiceConnected; later shows call showFloat
            // directly.
            if (mFloatViewService != null && GDsdk.getLogin()) {
                mFloatViewService.showFloat();
            } else if (mFloatViewService == null && GDsdk.getLogin()) {
                // Binding is asynchronous: the connection shows the view once the service is there.
                showWhenConnected = true;
                bindPermissionService(context);
            }
        }
    }

    private void showFloatViewNoNeedPermission(final Activity context) {
        if (context != null && !context.isFinishing()) {
            hideFloatViewNeedPermission();
            // The three-second sleep runs off the main thread; the view work is then posted back
            // to the main thread because it changes the view hierarchy.
            LorvariaDispatcher.executeInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {

                    }
                    LorvariaDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Failures while raising surface views are ignored so the floating
                            // view is still added.
                            try {
                                surfaceViewSetting(context);
                            } catch (Exception e) {

                            }
                            // Login is checked again because it may have changed during the delay.
                            if (GDsdk.getLogin()) {
                                FrameLayout layout = context.getWindow().getDecorView().findViewById(android.R.id.content);
                                if (floatView != null) {
                                    // Same activity: the existing view is re-added through
                                    // addNoNeedFloatViewToWindow, which first removes whatever
                                    // view carries the tag.
                                    if (floatView.getContext() == context) {
                                        floatView.setTag("gamedogsdk");
                                        addNoNeedFloatViewToWindow(layout);
                                    } else {
                                        // Different activity: a new view is built for it and added
                                        // directly only when this layout holds no tagged view yet.
                                        floatView = null;
                                        floatView = new FloatViewNoNeedPermission(context);
                                        floatView.setTag("gamedogsdk");
                                        if (layout.findViewWithTag("gamedogsdk") == null) {
                                            layout.addView(floatView);
                                            floatView.show();
                                            floatView.bringToFront();
                                        } else {
                                            addNoNeedFloatViewToWindow(layout);
                                        }
                                    }
                                } else {
                                    floatView = new FloatViewNoNeedPermission(context);
                                    floatView.setTag("gamedogsdk");
                                    if (layout.findViewWithTag("gamedogsdk") == null) {
                                        layout.addView(floatView);
                                    } else {
                                        addNoNeedFloatViewToWindow(layout);
                                    }
                                    if (floatView != null) {
                                        floatView.show();
                                        floatView.bringToFront();
                                    }
                                }
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Removes the currently tagged view from the layout; the add sits in finally, so floatView is
     * still added if the removal throws. It is then shown and raised above its siblings.
     */
    private void addNoNeedFloatViewToWindow(FrameLayout layout) {
        try {
            layout.removeView(layout.findViewWithTag("gamedogsdk"));
        } catch (Exception e) {

        } finally {
            layout.addView(floatView);
        }
        if (floatView != null) {
            floatView.show();
            floatView.bringToFront();
        }
    }

    /**
     * Chooses the same path as showFloatView through checkPermission; every exception is
     * swallowed.
     */
    public void hideFloatView(Context context) {
        try {
            if(permissionManager==null){
                permissionManager=new FloatPermissionManager();
            }
            if (permissionManager.checkPermission(context)) {
                hideFloatViewNeedPermission();
            } else {
                hideFloatViewNoNeedPermission();
            }
        } catch (Exception e) {
        }
    }

    private void hideFloatViewNeedPermission() {
        // Clearing the flag keeps a bind still in progress from showing the view after this hide.
        showWhenConnected = false;
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
    }

    private void hideFloatViewNoNeedPermission() {
        if(floatView!=null) {
            floatView.hide();
        }
    }

    /**
     * Destroys floatView only when it was built for this activity; the service connection is
     * unbound in either case.
     */
    public void destroyFloatView(Activity mainActivity) {
        if (floatView != null) {
            if (floatView.getContext() == mainActivity) {
                floatView.destroy();
                floatView = null;
            }
        }
        mainActivity.unbindService(getServiceConnection());
    }

    //遍历取出SurfaceView的处理方式
    private void raiseSurfaceViews(ViewGroup viewGroup) {
        // Walks the view tree recursively; each SurfaceView leaf is set to draw on top of the
        // window and as a media overlay, so the floating view stays visible over game surfaces.
        for (int j = 0; j < viewGroup.getChildCount(); j++) {
            if (viewGroup.getChildAt(j) instanceof ViewGroup) {
                raiseSurfaceViews((ViewGroup) viewGroup.getChildAt(j));
            } else {
                if (viewGroup.getChildAt(j) instanceof SurfaceView) {
                    SurfaceView surfaceView = (SurfaceView) viewGroup.getChildAt(j);
                    surfaceView.setZOrderOnTop(true);
                    surfaceView.setZOrderMediaOverlay(true);
                } else {
                    if (viewGroup.getChildAt(j) instanceof GLSurfaceView) {
                        GLSurfaceView surfaceView = (GLSurfaceView) viewGroup.getChildAt(j);
                        surfaceView.setZOrderOnTop(true);
                        surfaceView.setZOrderMediaOverlay(true);
                    }
                }
            }
        }
    }

    private void surfaceViewSetting(Activity context) {
        // Starts from the activity's content FrameLayout, the same container the floating view is
        // added to.
        FrameLayout layout = context.getWindow().getDecorView().findViewById(android.R.id.content);
        raiseSurfaceViews(layout);
    }

    /**
     * Drops references only; after this, bindPermissionService builds a new connection and show or
     * hide recreate the permission manager.
     */
    public void destroy() {
        floatView = null;
        mServiceConnection = null;
        mFloatViewService = null;
        permissionManager = null;
    }

}
