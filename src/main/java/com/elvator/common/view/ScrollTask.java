/*
 * Background scroll that moves the list selection in fixed steps on the UI thread. It stops when
 * its step budget runs out, a page edge is reached, or listView.syncToken no longer matches the
 * token taken at construction. doInBackground, onProgressUpdate and onPostExecute only delegate to
 * the three named methods.
 */
package com.elvator.common.view;

import android.os.AsyncTask;

class ScrollTask extends AsyncTask<Integer, Integer, Boolean> {
		final CommonListView listView;
		Object token;
		public ScrollTask(CommonListView listView) {
			this.listView = listView;
			// Every step compares this token with listView.syncToken under listView.lock, and a
			// mismatch ends the task.
			token = listView.renewSyncToken();
		}
		
		protected Boolean scrollInBackground(Integer... params) {
			int totalDelta = params[0];
			int direction = ((totalDelta > 0) ? 1 : -1);
			
			// Worked numbers: totalDelta 6000 gives distance 4000, totalSteps 1500, and a delta of
			// 8 squared, 64. totalDelta 1000 gives distance -1000, totalSteps 250, and a delta of
			// 25, since -1000/1100 is 0.
			int distance = Math.abs(totalDelta)-2000;
			int totalSteps = Math.min(2000, distance/4 + 500);
			int delta = direction * (int) Math.pow(Math.min(8, distance/1100 + 5), 2);
			
			// Step advances by 10, so the loop runs totalSteps/10 times, e.g. 150 publishes of
			// about 10 ms each for 1500.
			for(int step = 0; step < totalSteps; step += 10) {
				synchronized (listView.lock) {
					// When superseded, it returns true only if the list still names this task, and
					// only then does finishPendingScroll run.
					if(token != listView.syncToken) return (listView.scrollTask == this); 
				}
				int state = listView.getEdgeState(totalDelta);
				// A nonzero edge state announces the edge, passing whether state is 1, and ends
				// the scroll as a normal finish.
				if(state != 0) {
					listView.announcePageEdge(state == 1, true);
					return true;
				}
				publishProgress(delta);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		protected void onScrollFinished(Boolean result) {
			if(result) listView.finishPendingScroll();
			// Page switching is re-allowed whatever the result.
			listView.pageSwitchAllowed = true;
		}

		protected void onScrollProgress(Integer... values) {
			synchronized (listView.lock) {
				// Progress from a task whose token is stale is dropped, and the check is made
				// under the same lock used by the background loop.
				if(token == listView.syncToken) {
					listView.scrollSelectionBy(values[0]);
					listView.commitPendingSelection(false);
				}
			}
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			return scrollInBackground(params);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			onScrollFinished(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onScrollProgress(values);
		}
		
	}
