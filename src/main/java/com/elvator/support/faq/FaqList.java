/*
 * Builds a list with one command item per Faq, showing its title and content. Selecting an item
 * opens a FaqContent screen for that Faq.
 */
package com.elvator.support.faq;

import com.elvator.common.CommonItem;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class FaqList extends CommonListFragment {
	
	private List<Faq> faqs;
	public FaqList(CommonListActivity activity, List<Faq> faqs) {
		super(activity);
		this.faqs = faqs;
	}

	@Override
	public void fillListView(List<CommonItem> lst) {
		for(final Faq faq : faqs) {
			// The final loop variable lets each callback keep its own Faq, and run returns true
			// after launching the screen.
			CommonItem commonItem = new CommandListItem(faq.getTitle(), faq.getContent(), new com.elvator.common.IRunnable() {
				@Override
				public boolean run() {
					new FaqContent(mActivity, faq).launch(mActivity);
					return true;
				}
			});
			lst.add(commonItem);
		}
	}

	@Override
	public String getPromptText() {
		return "常见问题列表";
	}

}
