/*
 * A wizard step form that edits a configuration's project name and description through two input
 * widgets held in a ViewHolder. onCreateView must run before the other overrides, because each of
 * them reads the holder it creates. fillInputFields copies the configuration's values into the
 * widgets. buildItem reads and trims them into a new Info, and setValues stores that Info back on
 * the configuration. Error display covers only the project name field.
 */
package us.cyvinia.dpd.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.Info;
import us.cyvinia.dpd.models.ValidableModel;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.dpd.widgets.HorizontalInputFieldWidget;

public class InfoFormFragment extends WizardStepFragment {
  private ViewHolder mHolder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is inflated with a null parent, so its root is not given layout parameters from
    // the container.
    this.mHolder = new ViewHolder(inflater.inflate(R.layout.fragment_info_form, null));

    // The keyboard is raised for the project name field when the form is created and hidden again
    // in onPause.
    Utils.showKeyboard(getActivity(), this.mHolder.projectNameTxt.getEditText());

    return mHolder.itemView;
  }

  @Override
  public void setValues(Configuration configuration) {
    configuration.setInfo((Info) buildItem());
  }

  @Override
  public void fillInputFields(Configuration configuration) {
    mHolder.projectNameTxt.getEditText().setText(configuration.getInfo().getProjectName());
    mHolder.descriptionTxt.getEditText().setText(configuration.getInfo().getDescription());
  }

  @Override
  public void setError(String keyField, String errorMsg) {
    // Keys other than PROJECT_NAME match no case and are ignored.
    switch(keyField) {
      case Info.Field.PROJECT_NAME:
        mHolder.projectNameTxt.setError(errorMsg);
        break;
    }
  }

  @Override
  public void clearErrorsInputFields() {
    this.mHolder.projectNameTxt.setError(null);
  }

  @Override
  public ValidableModel buildItem() {
    // Trimming turns input of only spaces into an empty string, e.g. "  Plant A " becomes "Plant
    // A", so validation sees the trimmed text.
    String projectName = this.mHolder.projectNameTxt.getText().trim();
    String description = this.mHolder.descriptionTxt.getText().trim();

    return new Info(projectName, description);
  }

  @Override
  public void onPause() {
    super.onPause();
    Utils.hideKeyboard(getActivity());
  }

  /**
   * Extends RecyclerView.ViewHolder only to keep the root view in itemView next to the two
   * widgets.
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    HorizontalInputFieldWidget projectNameTxt;
    HorizontalInputFieldWidget descriptionTxt;

    public ViewHolder(View itemView) {
      super(itemView);

      projectNameTxt = (HorizontalInputFieldWidget) itemView.findViewById(R.id.project_name);
      descriptionTxt = (HorizontalInputFieldWidget) itemView.findViewById(R.id.description);
    }
  }
}
