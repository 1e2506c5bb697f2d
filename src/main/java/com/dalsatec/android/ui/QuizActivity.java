/*
 * Quiz screen: DownloadTask fetches the member's quizzes, and addView builds one radio-group card
 * per choice quiz and one text card per free-answer quiz. Radio selections are kept in map as quiz
 * id to option code, starting with each quiz's first option. Pressing the answer button gathers
 * the map entries, plus an unlocked non-empty text answer, into answers and runs SubmitTask.
 * SubmitTask scans the reply for error codes to choose the message shown. A submitted text answer
 * is saved in the "quiz" preferences so it appears locked on later visits.
 */
package com.dalsatec.android.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.dalsatec.android.R;
import com.dalsatec.android.api.AndroidServerFactory;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.entity.Optionals;
import com.dalsatec.android.entity.Quiz;
import com.dalsatec.android.entity.QuizAnswer;
import com.dalsatec.android.utils.AsyncTaskEx;
import com.dalsatec.android.utils.MyIntent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.springframework.web.client.HttpServerErrorException;

/**
 * 竞猜
 *
 */
public class QuizActivity extends AbstractAsyncActivity implements OnClickListener,OnCheckedChangeListener{

	private LinearLayout layout;
	private LayoutInflater inflater;
	/**
	 * Only the last free-answer quiz's field is kept here, since addView reassigns it for each
	 * one.
	 */
	private EditText txtAnswer;
	private Quiz[] quizs = null;
	private Button btnAnswer;
	/**
	 * Filled by onClick just before SubmitTask runs; SubmitTask reads it on its background thread.
	 */
	private QuizAnswer[] answers;
	private int memberId;
	
	//存储题目和选项的HashMap对象
	@SuppressLint("UseSparseArrays")
	private Map<Integer,String> map = new HashMap<Integer, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quiz);
		
		((TextView)findViewById(R.id.txtTitle)).setText("精彩竞猜");
		//点开module时强制为隐藏键盘，
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		int itemWd = this.getWindowManager().getDefaultDisplay().getWidth()/5;
		BottomButtonsInit.init(QuizActivity.this, (GridView)QuizActivity.this.findViewById(R.id.gvBottomBar), itemWd);
		init();
	}

	/**
	 * 控件和数据初始化
	 */
	private void init(){
	
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		Button btnSport = (Button)findViewById(R.id.btnSport);
		btnSport.setText("竞猜规则");
		btnSport.setVisibility(View.VISIBLE);
		btnSport.setOnClickListener(this);
		
		btnAnswer = (Button) findViewById(R.id.btnAnswer);
		btnAnswer.setOnClickListener(this);
		
		layout = (LinearLayout) findViewById(R.id.layout);
		inflater = LayoutInflater.from(this);
		
		new DownloadTask().execute();
	}

	/**
	 * 添加控件
	 */
	private void addView(Quiz[] quizs) {
		
		if(quizs != null){
			
			btnAnswer.setVisibility(View.VISIBLE);
			
			for (int i = 0; i < quizs.length; i++) {
			
				//判断是每日竞猜(选择题)还是金牌竞猜(填写答案)
				if(!quizs[i].getInputable()){
					View quizLay = inflater.inflate(R.layout.item_quiz_list, null);
					((TextView)quizLay.findViewById(R.id.txtText)).setText(Html.fromHtml("<font color='#ff9900'>每日竞猜:</font>"+quizs[i].getTitle()));
					RadioGroup radioGroup = (RadioGroup) quizLay.findViewById(R.id.radioGroup);
					Optionals[] optionals = quizs[i].getOptionals();
					
					for (int j = 0; j < optionals.length; j++) {
						RadioButton radioButton = new RadioButton(this);
						// Encodes the quiz index and option index as i*10+j so onCheckedChanged
						// can decode them; for example, quiz 2, option 3 gives id 23. The encoding
						// holds only while a quiz has fewer than ten options.
						radioButton.setId(i*10+j);
						radioButton.setTag(optionals[j].getCode());
						radioButton.setText(optionals[j].getTitle());
						radioButton.setTextColor(Color.BLACK);
						
						// The first option starts checked and is recorded in map, so a quiz the
						// user never touches still submits its first option.
						if(j == 0){
							radioButton.setChecked(true);
							map.put(quizs[i].getId(), optionals[j].getCode());
						}
						radioGroup.addView(radioButton);
						radioGroup.setOnCheckedChangeListener(this);
					} 
					layout.addView(quizLay);
				}else{
					View quizLay = inflater.inflate(R.layout.item_quiz_text, null);
					((TextView)quizLay.findViewById(R.id.txtText)).setText(Html.fromHtml("<font color='#ff9900'>金牌竞猜：</font>"+quizs[i].getTitle()));
					txtAnswer = (EditText) quizLay.findViewById(R.id.txtAnswer);
					txtAnswer.setTag(quizs[i].getId());
					layout.addView(quizLay);
					//判断 用户是否已经回答过
					if(!"".equals(getSharedPreferences("quiz", MODE_PRIVATE).getString("answer" + quizs[i].getId(), ""))){
						// A non-empty value under "answer" plus the quiz id means this answer was
						// saved after an earlier submit, so the field is filled and locked.
						txtAnswer.setText(getSharedPreferences("quiz", MODE_PRIVATE).getString("answer" + quizs[i].getId(), ""));
						txtAnswer.setTextColor(getResources().getColor(R.color.quiz_answer));
						txtAnswer.setEnabled(false);
						// Looked up in the whole activity, so this finds the first view with this
						// id.
						TextView txtIsAnswer = (TextView) findViewById(R.id.txtIsAnswer);
						txtIsAnswer.setVisibility(View.VISIBLE);
						txtIsAnswer.setText(Html.fromHtml("<font color='red'>*</font>您已答过该题"));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.btnAnswer:
			ArrayList<QuizAnswer> arr = new ArrayList<QuizAnswer>();
			// Falls back to 0 when no member id was saved.
			memberId = getSharedPreferences("user", Context.MODE_PRIVATE).getInt("memberId", 0);
			
			//判断金牌竞猜是否尚未作答
			if(txtAnswer != null && txtAnswer.isEnabled()){
				// A disabled field was answered before, so only an enabled, non-empty text answer
				// is sent.
				if(!"".equals(txtAnswer.getText().toString())){
					QuizAnswer a = new QuizAnswer();
					a.setMemberId(memberId);
					a.setSubjectId(Integer.parseInt(txtAnswer.getTag().toString()));
					a.setResponse(txtAnswer.getText()+"");
					arr.add(a);
				}
			}
			
			
			// 遍历所有选项的集合的键值,,,并转 换成数组
			Set<Entry<Integer, String>> set = map.entrySet();
			Iterator<Entry<Integer, String>> it = set.iterator();
			while (it.hasNext()) {
				Entry<Integer, String> entry = it.next();
				QuizAnswer a = new QuizAnswer();
				a.setMemberId(memberId);
				a.setSubjectId(entry.getKey());
				a.setResponse(entry.getValue());
				arr.add(a);
			}
			// With nothing gathered (no choice quizzes and no new text answer), the array is empty
			// and the user is told so instead of submitting.
			answers = new QuizAnswer[arr.size()];
			arr.toArray(answers);
			
			//竞猜提交
			if(answers.length != 0){
				new SubmitTask().execute();
			}else{
				showMsg("您已答过所有的题目了");
			}
			
			// The button is locked after any press, whether or not a submit started.
			btnAnswer.setText("已提交");
			btnAnswer.setEnabled(false);
			break;
		case R.id.btnSport:
			Bundle bundle=new Bundle();
			bundle.putString("title", "竞猜规则");
			bundle.putString("url", getString(R.string.base_uri) + getString(R.string.quiz_url));
			MyIntent.startIntent(this, MyIntent.WEBVIEW,bundle);
			break;
		default:
			this.finish();
			break;
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Reverses the id encoding from addView: id 23 gives quiz 23/10 = 2 and option 23%10 = 3.
		int subjectId = quizs[checkedId/10].getId();
		String answer = quizs[checkedId/10].getOptionals()[checkedId%10].getCode();
		if(map.containsKey(subjectId)){
			map.remove(subjectId);
		}
		map.put(subjectId, answer);
	}
	
	/**
	 * 警告框方法
	 */
	private void showMsg(String msg) {

		new AlertDialog.Builder(QuizActivity.this)
			.setMessage(msg)
			.setPositiveButton(QuizActivity.this.getString(R.string.yes), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialoginterface, int i) {}
			}).show();
	}
	/**
	 * 获取所有题目
	 *
	 */
	class DownloadTask extends AsyncTaskEx<Void, Void, Quiz[]>{

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected Quiz[] doInBackground(Void... params) {
			
			try{
				//请求所有题目 任务
				quizs = AndroidServerFactory.getServer().getQuiz(getSharedPreferences("user", Context.MODE_PRIVATE).getInt("memberId", 0));
			}catch(IOException e){
				e.printStackTrace();
			}catch(RuntimeException e){
				e.printStackTrace();
			}
			// Returns the quizs field, which onCheckedChanged later indexes. The field stays null
			// when the request throws, and onPostExecute then adds no cards.
			return quizs;
		}

		@Override
		protected void onPostExecute(Quiz[] result) {
		
			dismissProgressDialog();
			if(result != null){
				btnAnswer.setVisibility(View.VISIBLE);
				addView(result);
			}
		}
	}
	
	/**
	 * 竞猜提交答案
	 *
	 */
	class SubmitTask extends AsyncTaskEx<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			
			// msg stays null on any exception, which onPostExecute reports as a failed submit.
			String msg = null;
			try {
				//提交答案 任务
				msg = AndroidServerFactory.getServer().postQuiz(memberId, answers);
			}catch(IOException e){
				e.printStackTrace();
			}catch (HttpServerErrorException e) {
				// Caught before the RuntimeException clause because it is a subclass of it. The
				// status code is read but discarded, so msg stays null.
				e.getStatusCode().value();
			}catch(RuntimeException e){
				e.printStackTrace();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			int n = 0,m = 0;
			// Counts occurrences of the "code":"00 prefix; for a reply containing it twice, n ends
			// at 2, with m advanced past each match.
			String code = "\"code\":\"00",message = "";
			if(result != null && !"".equals(result)){
				//统计返回结果中错误码的个数
				while((m = result.indexOf(code, m)) >= 0){
					n++;
					m += code.length();
				}
				if(n == 0){
					message = "答题成功";
				}else{
					// Each pass re-checks the whole reply, so repeated passes only matter in the
					// already-answered branch. For example, with n = 2, 0002 present and the text
					// field absent or disabled, pass one sets the daily message and pass two,
					// finding message already set, switches to the combined one.
					for (int i = 0; i < n; i++) {

						if(result.indexOf("0002") > 0){
						
							if(txtAnswer != null && txtAnswer.isEnabled()){
								message = "您已参与金牌竞猜答题";
							}else if("".equals(message)){
								message = "您已参与每日竞猜答题";
							}else{
								message = "您已参与金牌竞猜与每日竞猜答题";
							}
						}else if(result.indexOf("0001") > 0){
							message = "用户未发现";
						}else if(result.indexOf("0004") > 0){
							message = "用户名或者密码不能位空";
						}else{
							// A code with none of 0002, 0001 or 0004 found past the start of the
							// reply counts as success.
							message = "答题成功";
						}
					}
				}
			}else if(result == null){
				// null means the request threw; a non-null but empty reply is read as the quiz not
				// being open.
				message = "提交失败,请稍后再试";
			}else{
				//空值为未开始和已结束
				message = "竞猜未开始或者已结束";
			}
			
			//禁止文本框点击
			if(txtAnswer != null){
				//存储用户答案: only once the backend has replied to it
				if(result != null && !"".equals(result) && txtAnswer.isEnabled() && !"".equals(txtAnswer.getText().toString())){
					Editor sharedata = getSharedPreferences("quiz", Context.MODE_PRIVATE).edit();
					// clear() first wipes every saved answer in the "quiz" preferences, so only
					// the latest text answer survives.
					sharedata.clear();
					sharedata.putString("answer" + txtAnswer.getTag(), txtAnswer.getText().toString());
					sharedata.commit();
				}
				txtAnswer.setTextColor(getResources().getColor(R.color.quiz_answer));
				// The text field is locked after any submit outcome, including a failed one.
				txtAnswer.setEnabled(false);
				
				//答题完成 提升框
				TextView txtIsAnswer = (TextView) findViewById(R.id.txtIsAnswer);
				txtIsAnswer.setVisibility(View.VISIBLE);
				txtIsAnswer.setText(Html.fromHtml("<font color='red'>*</font>您已答过该题"));
			}
			showMsg(message);//给用户提示是否回答成功
		}
	}
}
