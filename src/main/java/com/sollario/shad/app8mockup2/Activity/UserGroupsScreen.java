/*
 * Shows the current user's groups in a full-width dialog with a transparent background. A list
 * adapter is built over the data model's group list, and a placeholder text is shown when that
 * list is empty. The OK button closes the screen through the base class finish.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Adapter.UserGroupsAdapter;
import com.sollario.shad.app8mockup2.R;

public class UserGroupsScreen extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_groups_screen);

        // Copies the current window attributes, changing only the width, so the dialog spans the
        // screen width and keeps its other settings.
        LayoutParams params = new LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		params.width = LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);	
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		ListView groupListView = (ListView)findViewById(R.id.user_group_list);
		TextView emptyGroupText = (TextView)findViewById(R.id.empty_group_list_text);
		

		
		// The empty-list text stays invisible whenever the user has at least one group. It still
		// takes up layout space while hidden.
		if(getDataModel().getUser().getUserGroup().size() > 0)
		{
			emptyGroupText.setVisibility(View.INVISIBLE);
		}
		else
		{
			emptyGroupText.setVisibility(View.VISIBLE);
		}
		
							
		groupListView.setAdapter(new UserGroupsAdapter(
										getWindow().getContext(),getDataModel().getUser().getUserGroup()));
		Button okButton = (Button)findViewById(R.id.user_groups_okay_button);
		
		okButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finishActivity();
			}
		});
		
		
    }

	@Override
	public SCREEN_ID getScreenID() {
		return SCREEN_ID.USER_GROUPS_SCREEN;
	}
    
}
