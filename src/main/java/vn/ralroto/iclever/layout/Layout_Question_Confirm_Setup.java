/*
 * Shows one question with a tappable list of answer rows, checks the chosen answer with the server
 * and, on acceptance, offers to open an install link. The constructor inflates the question
 * layout, wires the click handler and starts QuestionLoader, whose onPostExecute fills the
 * question text and the answers list behind the adapter. Each tap ticks its row. On the first two
 * taps it posts the 1-based answer position through HttpRequestTask. From the third tap on it
 * shows only a dialog whose button finishes the activity.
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

import unnamed.AnswerListAdapter;
import unnamed.ApiCallback;
import unnamed.AppState;
import unnamed.DialogHelper;
import unnamed.HttpRequestTask;

import vn.ralroto.iclever.entity.MyQuestion;
import vn.syvavia.iclever.Activity_ViewPager_Setup;
import vn.syvavia.iclever.R;

/* Embedded Questionnaire Layout for Setup flow */
public class Layout_Question_Confirm_Setup extends LinearLayout {

    /**
     * Raised once per tap at the end of onItemClick, whatever the server answers, so it reads 0 on
     * the first tap, 1 on the second and 2 on the third, the first tap that no longer reaches the
     * server.
     */
    int wrongAnswerCount = 0;

	private LinearLayout questionView;
	private ListView listView;
	/**
	 * Passed to AnswerListAdapter; rows appear only after QuestionLoader appends to it and calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> answers;
	private AnswerListAdapter adapter;
	private TextView questionText;
	private MyQuestion question;
	private Context context;
	Activity activity;
	/**
	 * Opened with ACTION_VIEW from both the accept dialog and the fallback install prompt in
	 * QuestionLoader.
	 */
	String installUrl;

	public Layout_Question_Confirm_Setup(Context context, Activity activity, MyQuestion question, String installUrl) {
		super(context);
		this.activity = activity;
		this.installUrl = installUrl;
		this.context = context;
		this.question = question;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.parseColor("#ffffff"));
		// Inflated with a null parent, so the root's own layout params are not applied; the view
		// is attached at the end of the constructor with MATCH_PARENT in both directions instead.
		questionView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_question, null);
		listView = (ListView) questionView.findViewById(R.id.list_view_1);
		questionText = (TextView) questionView.findViewById(R.id.layout_question_name);
		answers = new ArrayList<String>();
		adapter = new AnswerListAdapter(this.activity, answers);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> v, final View view, int position, long arg3) {

				// Clears the tick from every row before ticking the tapped one. getChildAt only
				// returns visible rows, so the loop runs over the rows on screen, wherever the list
				// is scrolled.
				for (int i = 0; i < v.getChildCount(); i++) {

					((ImageView) v.getChildAt(i).findViewById(R.id.item_answer_image))
							.setBackgroundResource(R.drawable.answer);

				}

				((ImageView) view.findViewById(R.id.item_answer_image)).setBackgroundResource(R.drawable.answer_tick);

                // Checked before the increment at the end of this method, so taps with a count of
                // 0 and 1 go to the server and every later tap shows this dialog instead, whose
                // button finishes the activity.
                if (wrongAnswerCount > 1) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Layout_Question_Confirm_Setup.this.activity.finish();
                        }
                    };
                    DialogHelper.showDialog(Layout_Question_Confirm_Setup.this.activity, "Bạn đã trả lời sai quá 2 lần, vui lòng xem lại quảng cáo", "Đồng ý", listener, false);
                } else {

                    // Send the chosen answer to the server for checking
                    HttpRequestTask request = new HttpRequestTask(context);
                    // Shown in onStart and dismissed in both onSuccess and onError, so the
                    // non-cancelable spinner covers only the time the request runs.
                    final ProgressDialog progressDialog = new ProgressDialog(Layout_Question_Confirm_Setup.this.activity);
                    progressDialog.setMessage("Đang tải dữ liệu...");
                    progressDialog.setCancelable(false);
                    // Sends the question id and the tapped row as a 1-based string: tapping the
                    // first row sends "1", the third sends "3".
                    request.checkAnswerAdv(AppState.userId, AppState.imei, AppState.password, "" + question.getId(), "" + (position + 1),
                            new ApiCallback() {

                                @Override
                                public void onSuccess(Object result) {
                                    try {
                                        JSONObject json = (JSONObject) result;
                                        String code = json.getString("code");
                                        String message = json.getString("message");
                                        // A code other than "0" is a rejection. This check reads
                                        // wrongAnswerCount when the callback runs. If that is
                                        // after the tap's increment, a rejection on the second tap
                                        // (count 2) gets the finishing dialog, and one on the
                                        // first tap (count 1) shows only the server message.
                                        if (!code.equals("0")) {
                                            if (wrongAnswerCount > 1) {
                                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        Layout_Question_Confirm_Setup.this.activity.finish();
                                                    }
                                                };
                                                DialogHelper.showDialog(Layout_Question_Confirm_Setup.this.activity, "Bạn đã trả lời sai quá 2 lần, vui lòng xem lại quảng cáo", "Đồng ý", listener, false);
                                            } else {
                                                DialogHelper.showMessage(Layout_Question_Confirm_Setup.this.activity, message);
                                            }
                                        } else {
                                            // Acceptance is recorded in AppState before the dialog
                                            // shows, so it holds even if the user picks the second
                                            // button instead of installing.
                                            AppState.answerAccepted = true;
                                            AppState.acceptedValue = 10;
                                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    try {
                                                        ((Activity_ViewPager_Setup) Layout_Question_Confirm_Setup.this.activity).installOpened = true;
                                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(installUrl));
                                                        Layout_Question_Confirm_Setup.this.activity.startActivity(browserIntent);
                                                    } catch (Exception ex) {
                                                    };
                                                }
                                            };
                                            DialogHelper.showDialog(Layout_Question_Confirm_Setup.this.activity, message, "Cài đặt", listener, "Trở lại");

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Sits outside the try, so the spinner is dismissed even when
                                    // the response lacks code or message and getString throws.
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onError() {
                                    progressDialog.dismiss();

                                }

                                @Override
                                public void onStart() {
                                    progressDialog.show();

                                }
                            });
                }
                wrongAnswerCount++;
			}

		});

		this.addView(questionView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		QuestionLoader loader = new QuestionLoader();

		loader.execute();

	}


	/**
	 * Does no background work; it only defers filling the list to onPostExecute, which runs on the
	 * UI thread after the constructor has returned.
	 */
	final class QuestionLoader extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected Object doInBackground(Object... params) {

			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute((String) result);
			try {
				// A question shorter than two characters gets no list: the answers stay empty and
				// the install prompt shows instead. A null question text throws into the empty
				// catch, leaving the view blank.
				if (question.getQuestion().length() >= 2) {
					questionText.setText(question.getQuestion());
					// Answers arrive as one pipe-separated string: "A|B|C" gives three rows, whose
					// positions 0 to 2 are sent as answers 1 to 3 on tap. Trailing empty parts are
					// dropped by split.
					String[] arr = question.getAnswers().split("\\|");
					for (int i = 0; i < arr.length; i++) {

						answers.add(arr[i]);
					}
					adapter.notifyDataSetChanged();
				} else {
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(installUrl));
							activity.startActivity(browserIntent);
						}
					};
					DialogHelper.showDialog(activity, "Hãy cài đặt để nhận được tiền", "Cài đặt", listener, "Trở lại");
				}
			} catch (Exception e) {
			}

		}

	}

}
