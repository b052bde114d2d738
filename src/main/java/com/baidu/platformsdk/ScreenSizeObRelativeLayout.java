/*
 * Detects the soft keyboard opening or closing in portrait by comparing successive measured
 * heights, and reports the new state to a registered listener. onMeasure updates lastHeight and
 * softInputOpen. Each state change posts message 0 after 50 ms, and the handler then passes the
 * current softInputOpen to the listener.
 */
package com.baidu.platformsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.platformsdk.utils.DisplayUtils;

public class ScreenSizeObRelativeLayout extends RelativeLayout implements
        LayoutObserver {

    /**
     * Zero means no height has been recorded yet, so the first tracked measurement only stores it.
     */
    private int lastHeight;

    private boolean softInputOpen = false;
    private Handler handler;
    private OnPortraitInputSoftModeListener inputModeListener;

    public ScreenSizeObRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler(context);
    }

    public ScreenSizeObRelativeLayout(Context context) {
        super(context);
        initHandler(context);
    }

    private void initHandler(Context context) {
        // Bound to the main looper, so listener callbacks run on the UI thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (null != inputModeListener) {
                    inputModeListener.onInputModeOpen(softInputOpen);
                }
            }
        };
    }

    // In portrait, a large height change between measurements means the soft keyboard opened or closed
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Heights are tracked only when DisplayUtils.getOrientation returns 0; otherwise
        // lastHeight keeps its older value.
        if (DisplayUtils.getOrientation(getContext()) == 0) {
            int currentHeight = getMeasuredHeight();
            if (lastHeight == 0) {
                lastHeight = currentHeight;
            } else {
                if (lastHeight < currentHeight) {
                    int dvalue = currentHeight - lastHeight;
                    // The state flips only when the change exceeds 100 dp in the opening
                    // direction. For example, a drop from 1800 to 1100 px is 700 px, which is
                    // larger than 100 dp at common densities, so it marks the keyboard open.
                    if (dvalue > DisplayUtils.dp2px(getContext(), 100.0F)
                            && softInputOpen) {
                        softInputOpen = false;
                        // Removing any pending message coalesces rapid changes. Because the
                        // handler reads softInputOpen when the message is delivered, an open
                        // followed by a close within 50 ms reports only false.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 50L);
                    }
                } else if (lastHeight > currentHeight) {
                    int dvalue = lastHeight - currentHeight;
                    if (dvalue > DisplayUtils.dp2px(getContext(), 100.0F) && !softInputOpen) {
                        softInputOpen = true;
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 50L);
                    }
                }
                // This runs on every tracked pass, even for small changes, so the threshold
                // compares consecutive measurements rather than a fixed baseline.
                lastHeight = currentHeight;
            }
        }
    }

    public void setOnInputSoftModeListener(OnPortraitInputSoftModeListener listener) {
        this.inputModeListener = listener;
    }

    public interface OnPortraitInputSoftModeListener {
        public void onInputModeOpen(boolean open);
    }
}
