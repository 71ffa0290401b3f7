/*
 * Uses the FAQ's title as the spoken prompt and its answer's non-blank lines as list rows. launch
 * passes this fragment to the activity's enter.
 */
package com.elvator.support.faq;

import com.elvator.common.Command;
import com.elvator.common.CommonItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

/**
 * One FAQ as a list: its answer read paragraph by paragraph.
 */
public class FaqContent extends CommonListFragment {

	private final Faq faq;

	public FaqContent(CommonListActivity activity, Faq faq) {
		super(activity);
		this.faq = faq;
	}

	public void launch(CommonListActivity activity) {
		activity.enter(this);
	}

	@Override
	public void fillListView(List<CommonItem> lst) {
		// A null answer gives no rows. trim also removes a trailing \r, and blank lines are
		// dropped, so "a\r\n\r\n b" yields rows "a" and "b".
		String[] lines = faq.getContent() != null ? faq.getContent().split("\n") : new String[0];
		for (String line : lines) {
			if (line.trim().length() > 0) {
				// Each row's id is the list size before the add, so rows are numbered 0, 1, 2 with
				// no gaps from skipped lines.
				lst.add(new Command(lst.size(), line.trim()));
			}
		}
	}

	@Override
	public String getPromptText() {
		return faq.getTitle();
	}
}
