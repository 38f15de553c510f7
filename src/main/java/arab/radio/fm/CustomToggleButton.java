/*
 * Keeps its own copy of the listener so that setChecked(checked, false) can detach it for one
 * state change and then restore it.
 */
package arab.radio.fm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * On/off toggle whose state can also be set without calling its listener.
 */
public class CustomToggleButton extends ToggleButton
{
    private OnCheckedChangeListener listener;

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked, boolean notify) {
        // Only the setChecked call below runs without the listener. It is reattached right after,
        // whatever notify was.
        super.setOnCheckedChangeListener(notify ? listener : null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
