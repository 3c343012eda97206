/*
 * Hosts a BoardListFragment in the mc_forum_fragment container of its layout and needs no data or
 * listeners of its own.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brasanix.base.android.ui.activity.fragment.BoardListFragment;

public class BoardListFragmentActivity extends BaseFragmentActivity{

	private BoardListFragment boardListFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	@Override
	protected void initData() {
	}
	
	@Override
	protected void initViews() {
		fragmentManager=getSupportFragmentManager();
		setContentView(resource.getLayoutId("mc_forum_board_list_fragment_activity"));
		
		fragmentTransaction=fragmentManager.beginTransaction();
		// Adds the fragment only when the container is empty, because a recreated activity gets
		// its previous fragment back from the manager and adding again would stack a second copy.
		if(fragmentManager.findFragmentById(resource.getViewId("mc_forum_fragment"))==null){
			boardListFragment=new BoardListFragment();
			fragmentTransaction.add(resource.getViewId("mc_forum_fragment"), boardListFragment);
			fragmentTransaction.commit();
		}
		
	}
	@Override
	protected void initWidgetActions() {
		
	}
}
