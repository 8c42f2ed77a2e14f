/*
 * Gives screens a shared toolbar setup. onCreate sets the content view from getLayoutResId and,
 * when that is nonzero, installs the toolbar found by getToolbarId as the support action bar with
 * an up icon, an accessibility label and a title looked up in the repository. Subclasses choose
 * the icon, title key and back description by overriding small hook methods. Finishing always
 * hides the keyboard first. Pressing home sets an application-wide navigation flag and navigatedUp
 * before finishing.
 */
package via.rider.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import hamilton.rider.R;
import via.rider.ViaRiderApplication;
import via.rider.infra.utils.KeyboardUtils;

public abstract class ToolbarActivity extends BaseRiderActivity
{
    protected Toolbar toolbar;
    /**
     * Set only by this class's home handling; a subclass that overrides onOptionsItemSelected for
     * home leaves it false.
     */
    public boolean navigatedUp;

    @LayoutRes
    public abstract int getLayoutResId();

    @IdRes
    public abstract int getToolbarId();

    /**
     * Default up icon is a close mark; subclasses return another drawable to change it.
     */
    protected int getNavigationIconRes()
    {
        return R.drawable.ic_close_white_24dp;
    }


    /**
     * Null by default; it is passed as is to repository.getToolbarTitle, and an empty result
     * leaves the layout's title text untouched.
     */
    protected String getToolbarTitleKey()
    {
        return null;
    }

    protected int getBackContentDescriptionRes()
    {
        return R.string.talkback_back;
    }

    protected void setUpAccessibilityHeading()
    {
        // Marks the layout's tvScreenTitle view as a heading for accessibility; subclasses call it
        // once their content view is set.
        View accessibilityHeading = findViewById(R.id.tvScreenTitle);
        ViewCompat.setAccessibilityHeading(accessibilityHeading, true);
    }

    protected void setUpToolbar()
    {
        // A toolbar id of 0 skips the whole setup, leaving the toolbar field null.
        if (getToolbarId() != 0)
        {
            toolbar = findViewById(getToolbarId());

            if (toolbar != null)
            {
                setSupportActionBar(toolbar);

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                setHomeIcon(getNavigationIconRes());

                // The action bar's own title is hidden because the toolbar_title TextView displays
                // it instead.
                getSupportActionBar().setDisplayShowTitleEnabled(false);

                // A description resource of 0 keeps the action bar's default home description.
                if (getBackContentDescriptionRes() != 0)
                {
                    getSupportActionBar().setHomeActionContentDescription(
                        getString(getBackContentDescriptionRes()));
                }
                setUpToolbarTitle();
            }
        }
    }

    protected void setUpToolbarTitle()
    {
        TextView tvToolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        if (tvToolbarTitle != null)
        {
            // The title is also passed to setTitle so the activity title matches the text shown.
            String title = repository.getToolbarTitle(getToolbarTitleKey());

            if (!TextUtils.isEmpty(title))
            {
                tvToolbarTitle.setText(title);
                setTitle(title);
            }

            ViewCompat.setAccessibilityHeading(tvToolbarTitle, true);
        }
    }

    protected void setHomeIcon(int iconId)
    {
        getSupportActionBar().setHomeAsUpIndicator(iconId);
    }

    protected void setToolbarButtonFocusable(boolean isFocusable)
    {
        View toolbarButton = findViewById(R.id.toolbar_button);
        if (toolbarButton != null)
        {
            ViewCompat.setImportantForAccessibility(toolbarButton,
                isFocusable ? ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES :
                    ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            // When the button is made non-focusable it is also marked as a keyboard navigation
            // cluster, and the reverse when focusable.
            toolbarButton.setKeyboardNavigationCluster(!isFocusable);
            toolbarButton.setFocusable(isFocusable);
            toolbarButton.setFocusableInTouchMode(isFocusable);
        }
    }

    @Override
    public void finish()
    {
        // Hides the keyboard before finishing so it does not stay open over the screen underneath.
        KeyboardUtils.hideKeyboard(this);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A theme-provided action bar, if any, gets its up arrow before the toolbar replaces it in
        // setUpToolbar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A layout id of 0 skips both the content view and the toolbar, leaving the subclass to
        // set its own content.
        if (getLayoutResId() != 0)
        {
            setContentView(getLayoutResId());
            setUpToolbar();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean consumed = true;

        switch (item.getItemId())
        {
            case android.R.id.home:
                // The application-wide flag and the instance field are both set before finish, so
                // code that runs after the screen closes can tell it was left with the home
                // button.
                ViaRiderApplication.getInstance().setNavigationFlag(true);
                navigatedUp = true;
                finish();
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }
}
