/*
 * Click handler on the help screen that opens SignupActivity, using the help screen itself as the
 * Context for the intent. The help screen is not finished, so it stays on the back stack.
 */
package app.help.signup;

import android.content.Intent;
import android.view.View;

import com.nordedor.receiptbot.activities.About_Us_Feature.Help_Screen;
import com.nordedor.receiptbot.activities.SignupActivity;

public final class HelpToSignupClickListener implements View.OnClickListener
{
    public final Help_Screen helpScreen;

    public HelpToSignupClickListener(final Help_Screen helpScreen)
    {
        this.helpScreen = helpScreen;
    }

    @Override
    public final void onClick(final View view)
    {
        this.helpScreen.startActivity(new Intent(this.helpScreen, SignupActivity.class));
    }
}
