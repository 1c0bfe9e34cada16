/*
 * A paged wizard that creates a new Configuration from a modelId or edits one passed in the
 * intent, with one tab per page. Every page change goes through moveToFragment. It validates the
 * current page when moving forward or when editing, copies that page's values into mConfiguration,
 * unlocks the page after the target and switches. Done on the last page validates the whole
 * configuration, then either saves it and opens the details screen or shows the errors. onCreate
 * relies on mHolder having been set by onCreateViewHolder during super.onCreate.
 */
package us.cyvinia.dpd.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import samples.exoguru.materialtabs.SlidingTabLayout;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.adapters.ConfigurationFormPagerAdapter;
import us.cyvinia.dpd.dialogs.Dialog;
import us.cyvinia.dpd.fragments.WizardStepFragment;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.utils.DLog;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.dpd.widgets.ConfigurationFormPagerWidget;

public class ConfigurationFormActivity extends SimpleActivity implements WizardStepFragment.WizardStepFragmentListener, SlidingTabLayout.SlidingTabLayoutListener {

    private ConfigurationFormPagerAdapter mAdapter;
    private Configuration mConfiguration;
    private ViewHolder mHolder;
    /**
     * True when an existing configuration came in; it forces validation even when stepping
     * backwards.
     */
    private boolean isEditing = false;
    /**
     * Indices of the tabs the user may reach; it starts with every page when editing, or pages 0
     * and 1 when new, and grows as moveToFragment unlocks each target's next page.
     */
    private ArrayList<Integer> mActivePages = new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        if( getIntent() != null && getIntent().getExtras() != null ) {
            Bundle bundle = getIntent().getExtras();

            if( bundle.containsKey( Configuration.CONFIGURATION ) ) {
                mConfiguration = bundle.getParcelable( Configuration.CONFIGURATION );
                isEditing = true;

                // For example, a configuration with 2 outputs has 6 pages, so indices 0 to 5 are
                // all active at once.
                for( int i = 0; i < getNumPages( mConfiguration ); i++ ) {
                    mActivePages.add( i );
                }

                setTitle( getString( R.string.configuration_edit ) );
            } else {
                if( bundle.containsKey( "modelId" ) ) {
                    int modelId = bundle.getInt( "modelId" );

                    mConfiguration = new Configuration( modelId );
                    isEditing = false;
                    mActivePages.add( 0 );
                    mActivePages.add( 1 );

                    setTitle( getString( R.string.configuration_new ) );
                } else {
                    // invalidIntent always throws, so mConfiguration is never null past these
                    // branches.
                    invalidIntent();
                }
            }
        } else {
            invalidIntent();
        }

        // The adapter is sized from the output count, which must agree with getNumPages for
        // isLastFragment to be correct.
        mAdapter = new ConfigurationFormPagerAdapter( getSupportFragmentManager(), this, mConfiguration.getNumOutputs() );
        mHolder.viewPager.setAdapter( mAdapter );

        mHolder.tabLayout.setCustomTabColorizer( new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor( int position ) {
                // The indicator is white for every tab regardless of position.
                return ContextCompat.getColor( ConfigurationFormActivity.this, android.R.color.white );
            }
        });

        mHolder.tabLayout.setViewPager( mHolder.viewPager );
        mHolder.tabLayout.setActivePages( mActivePages );
        mHolder.tabLayout.setListener(this);
    }

    private void invalidIntent() {
        throw new RuntimeException( "At least a configuration (EDIT) or a modelId (NEW) must be passed into the of ConfigurationFormActivity!" );
    }

    private int getNumPages(Configuration configuration){
        // Four fixed pages plus one per output; for example, 3 outputs give 7 pages with the last
        // at index 6.
        return configuration.getNumOutputs() + 4;
    }

    private int getCurrentFragmentIndex() {
        return mHolder.viewPager.getCurrentItem();
    }

    @Override
    public void onBackPressed() {
        if( isFirstFragment() ) {
            // Leaving from the first page discards the form, so it is allowed only after the user
            // confirms; from any other page, back just steps one page left.
            Dialog.confirm( this, getString( R.string.configuration_alert_changes_will_lost ), new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialogInterface, int i ) {
                    // Qualified super reaches the activity's default back handling; calling
                    // onBackPressed() here would reopen this dialog.
                    ConfigurationFormActivity.super.onBackPressed();
                }
            });
        } else {
            backToPreviousFragment();
        }
    }

    @Override
    public void onTabClick(int position) {
        // Tab taps use the same validation and unlocking path as the next and back actions.
        moveToFragment(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SlidingTabLayout tabLayout;
        ConfigurationFormPagerWidget viewPager;

        public ViewHolder( View itemView ) {
            super( itemView );

            tabLayout = (SlidingTabLayout) itemView.findViewById( R.id.tabs );
            viewPager = (ConfigurationFormPagerWidget) itemView.findViewById( R.id.view_pager );
        }
    }

    @Override
    public Configuration getConfiguration() {
        return mConfiguration;
    }

    private boolean validateCurrentFragment() {
        return getCurrentFragment().validate();
    }

    private void moveToFragment( int position ) {
        // If validation fails nothing changes and the user stays on the page. For example, in a
        // new configuration moving from page 2 to page 1 skips validation, while moving to page 3
        // requires it.
        if( isValidationRequired( position ) ? validateCurrentFragment() : true ) {
            // Values must be copied before the page switch, because getCurrentFragment follows the
            // pager's current item.
            setValues( mConfiguration );

            // Reaching a page unlocks the one after it; for example, moving to page 2 activates
            // tab 3. The contains check avoids duplicate entries.
            if( !mActivePages.contains( position + 1 ) ) {
                mActivePages.add( position + 1 );
                mHolder.tabLayout.setActivePages(mActivePages);
            }

            mHolder.viewPager.setCurrentItem( position );
            Utils.hideKeyboard( this );
            // Rebuilding the menu lets onPrepareOptionsMenu swap next and done when the last page
            // is reached or left.
            invalidateOptionsMenu();
        }
    }

    private boolean isValidationRequired( int position ) {
        // Validation is needed when moving forward, re-submitting the same page, or at any time
        // while editing.
        return position >= getCurrentFragmentIndex() || isEditing;
    }

    private void setValues( Configuration configuration ) {
        getCurrentFragment().setValues( configuration );

        DLog.w( "CONF", "SET VALUES: " + configuration.toString() );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch( item.getItemId() ) {
            case android.R.id.home:
                if( isFirstFragment() ) {
                    return super.onOptionsItemSelected( item );
                }

                backToPreviousFragment();
                return true;

            case R.id.action_next:
                moveToNextFragment();
                return true;

            case R.id.action_done:
                if( validateCurrentFragment() ) {
                    setValues( mConfiguration );
                    // Whole-configuration validation runs only after the last page's values are
                    // copied in; any entry in getErrors blocks the save.
                    mConfiguration.validate( mConfiguration );

                    HashMap<String, String> errors = mConfiguration.getErrors();

                    if( errors.isEmpty() ) {
                        mConfiguration.save();
                        showDetails();
                    } else {
                        showErrorsToUser( errors );
                    }
                }
                break;
        }

        return super.onOptionsItemSelected( item );
    }

    private void showDetails() {
        Bundle bundle = new Bundle();
        bundle.putParcelable( Configuration.CONFIGURATION, mConfiguration );

        Intent intent = new Intent( this, ConfigurationDetailsActivity.class );
        // CLEAR_TOP clears any activities above an existing details screen in the task. No
        // SHOW_DETAILS or serial number is passed, so details shows only the done action and plays
        // the slide-back animation when left.
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtras( bundle );

        startActivity( intent );

        overridePendingTransition( R.anim.enter_from_right, R.anim.exit_to_left );
    }

    private void showErrorsToUser( HashMap<String, String> errors ) {
        // Error messages are joined with a blank line between them in HashMap iteration order; for
        // example, two errors "a" and "b" become "a\n\nb". Each entry is removed from the given
        // map as it is read.
        StringBuffer sb = new StringBuffer();

        Iterator<Map.Entry<String, String>> iterator = errors.entrySet().iterator();
        while( iterator.hasNext() ) {
            Map.Entry<String, String> error = iterator.next();
            sb.append( error.getValue() );

            if( iterator.hasNext() ) {
                sb.append( "\n\n" );
            }

            iterator.remove();
        }

        Utils.shortToast( this, sb.toString() );
    }

    private WizardStepFragment getCurrentFragment() {
        return (WizardStepFragment) mAdapter.getItem( getCurrentFragmentIndex() );
    }

    private void backToPreviousFragment() {
        if( !isFirstFragment() ) {
            // Page 0 has no predecessor, so back or home on it does nothing here.
            moveToFragment( getCurrentFragmentIndex() - 1 );
        }
    }

    private void moveToNextFragment() {
        if( !isLastFragment() ) {
            moveToFragment( getCurrentFragmentIndex() + 1 );
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate( R.menu.activity_configuration_form, menu );
        return true;
    }

    private boolean isFirstFragment() {
        return getCurrentFragmentIndex() == 0;
    }

    private boolean isLastFragment() {
        // The last page index is the page count minus one; done is offered only there.
        return getCurrentFragmentIndex() == getNumPages(mConfiguration) -1;
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {
        MenuItem nextMenuBtn = menu.findItem( R.id.action_next );
        MenuItem doneMenuBtn = menu.findItem( R.id.action_done );

        if( isLastFragment() ) {
            nextMenuBtn.setVisible( false ).setEnabled( false );
            doneMenuBtn.setVisible( true ).setEnabled( true );
        } else {
            nextMenuBtn.setVisible( true ).setEnabled( true );
            doneMenuBtn.setVisible( false ).setEnabled( false );
        }

        return super.onPrepareOptionsMenu( menu );
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder( View view ) {
        // Kept in mHolder because onCreate and every navigation method reach the pager and tabs
        // through it.
        mHolder = new ViewHolder( view );
        return mHolder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_configuration_form;
    }
}
