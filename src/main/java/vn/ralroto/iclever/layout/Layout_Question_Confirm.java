/*
 * Handles one standalone question that is checked on the server each time a row is tapped. The
 * first two taps each send the 1-based choice with the question id. A reply with code 0 sets the
 * accepted and history flags in AppState. That reply, and a wrong reply once the tap count is past
 * one, shows a dialog whose button closes the activity and may open the question's redirect link.
 * From the third tap on, no request is sent and a limit dialog only closes the activity. A task
 * that does no background work fills in the question and answer rows on the UI thread.
 */
package vn.ralroto.iclever.layout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.AppState;
import unnamed.AnswerListAdapter;
import unnamed.DialogHelper;
import unnamed.HttpRequestTask;

import vn.ralroto.iclever.entity.MyQuestion;
import vn.syvavia.iclever.R;

/**
 * Single confirmation question checked on the server per tap; tapCount counts the taps.
 */
public class Layout_Question_Confirm extends LinearLayout {
	private Context context;
	Activity activity;
	private LinearLayout rootLayout;
	private ListView answerList;
	private TextView questionText;
	private ArrayList<String> answers;
	private AnswerListAdapter answerAdapter;
	MyQuestion question;
	/**
	 * Starts at 0 and is raised after every tap, whether or not a request was sent, so taps 1 and
	 * 2 see 0 and 1 and tap 3 sees 2.
	 */
	int tapCount;
	
	public Layout_Question_Confirm(Context context, Activity activity, MyQuestion question) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.question = question;
		tapCount = 0;
		
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor("#ffffff"));
		
		// Reuses the survey question layout; its confirm button is never looked up here.
		rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_question, null);
		
		answerList = (ListView) rootLayout.findViewById(R.id.list_view_1);
		questionText = (TextView) rootLayout.findViewById(R.id.layout_question_name);
		
		answers = new ArrayList<String>();
		answerAdapter = new AnswerListAdapter(activity, answers);
		answerList.setAdapter(answerAdapter);
		
		answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// Resets the tick of every row on screen before ticking the tapped one.
				for (int n = 0; n < parent.getChildCount(); n++) {
					((ImageView) parent.getChildAt(n).findViewById(R.id.item_answer_image)).setBackgroundResource(R.drawable.answer);
				}
				((ImageView) view.findViewById(R.id.item_answer_image)).setBackgroundResource(R.drawable.answer_tick);
				// After more than two attempts the answer is no longer sent
				if (tapCount > 1) {
					// Closes the activity; the try block only reads the redirect link's length and
					// opens nothing.
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
							try {
								if (question.getLinkImagesRedirect() != null) {
									question.getLinkImagesRedirect().length();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					DialogHelper.showDialog(activity, "Bạn đã trả lời sai quá 2 lần, vui lòng xem lại quảng cáo",
							"Đồng ý", listener, false);
				} else {
					HttpRequestTask httpTask = new HttpRequestTask(context);
					
					final ProgressDialog dialog = new ProgressDialog(activity);
					dialog.setMessage("Đang tải dữ liệu...");
					dialog.setCancelable(false);
					
					// The id and choice are sent as strings, so position 0 is sent as "1".
					httpTask.checkAnswerAdv(AppState.userId, AppState.imei, AppState.password,
							"" + question.getId(), "" + (position + 1),
							new ApiCallback() {

								@Override
								public void onStart() {
									dialog.show();
								}

								@Override
								public void onError() {
									dialog.dismiss();
								}

								@Override
								public void onSuccess(Object object) {
									try {
										JSONObject jObject = (JSONObject) object;
										String code = jObject.getString("code");
										String message = jObject.getString("message");
										
										DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								    		
								    		@Override
								    		public void onClick(DialogInterface dialog, int which) {
								    			activity.finish();
								    			// The link is opened only when it is longer than 20
								    			// characters, and the activity has already been
								    			// asked to finish first.
								    			try {
								    				if (question.getLinkImagesRedirect() != null) {
								    					if (question.getLinkImagesRedirect().length() > 20) {
								    						Intent intent = new Intent(Intent.ACTION_VIEW);
								    						intent.setData(Uri.parse(question.getLinkImagesRedirect()));
								    						activity.startActivity(intent);
								    					}
								    				}
								    			} catch (Exception e) {
								    				e.printStackTrace();
								    			}
								    		}
								    	};

										// historyDirty is set only here, on an accepted answer.
										if (code.equals("0")) {
											AppState.answerAccepted = true;
											AppState.acceptedValue = 10;
											AppState.historyDirty = true;
											DialogHelper.showDialog(activity, message,
													"Đồng ý", listener, false);
										} else {
											// Checked against tapCount when the response
											// arrives, which the increment below has already
											// raised.
											if (tapCount > 1) {
												DialogHelper.showDialog(activity, "Bạn đã trả lời sai quá 2 lần, vui lòng xem lại quảng cáo",
														"Đồng ý", listener, false);
											} else {
												// No button listener is passed, so closing this
												// dialog keeps the activity open for another try.
												DialogHelper.showDialog(activity, message,
														"Đồng ý", false);
											}
										}
									} catch (Exception e) {
										// A reply missing code or message shows no dialog, but the
										// progress dialog is still dismissed.
										e.printStackTrace();
									}
									dialog.dismiss();
								}
								
							});
				}
				// Also counts taps past the limit, though from then on the only thing that matters
				// is that the value is above 1.
				tapCount++;
			}
		});
		
		addView(rootLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		// Follows the same pattern as the survey page: the rows are filled in onPostExecute on the
		// UI thread, and a null question text or answers string is swallowed by the empty catch.
		ConfirmLoadTask task = new ConfirmLoadTask();
		task.execute();
	}
	
	final class ConfirmLoadTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				questionText.setText(question.getQuestion());
				String[] ans = question.getAnswers().split("\\|");
				for (int i = 0; i < ans.length; i++) {
					answers.add(ans[i]);
				}
				answerAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}
}
