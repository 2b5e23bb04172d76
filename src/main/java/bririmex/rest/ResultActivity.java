package bririmex.rest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 結果表示画面クラス
 *
 */
public class ResultActivity extends Activity implements Runnable{

	// 受け渡し用変数
	public static String KEY_ACCESSION_NO = "accession_no";
	public static String KEY_FILE_NAME = "file_name";
	public static String KEY_STATE = "activity_state";
	public static String KEY_INPUT_TEXT = "input_text";

	// データ取得元(初期値)
	private static int INIT = 0;
	// 定数：サーバから
	private static int FROM_SERVER = 1;
	// 定数：ファイルから
	private static int FROM_LOCAL = 2;

	// データ取得場所
	private int targetToTakeFrom = INIT;
	// アクセッション番号
	private String accessionNo = "";
	// ファイル名
	private String filename = "";
	// エントリーデータ
	private String returnedText = "";
	// サーバ通信／読み込み異常の場合のエラーメッセージ
	private String errorText = "";

	// プログレスダイアログ
	private ProgressDialog progress = null;
	// データ取得スレッド
	Thread thread = null;
	// 共通ダイアログウィンドウ
	private CommonDialog commonDialog = new CommonDialog();
	// データ取得
	private EntryManager entryManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rest_result);

		// 遷移元から情報を受け取り、変数にセット
		Bundle extras = getIntent().getExtras();
		accessionNo = extras.getString(KEY_ACCESSION_NO);
		filename = extras.getString(KEY_FILE_NAME);

		// データ復元
		if(savedInstanceState != null){
			// データ取得元
			int state = savedInstanceState.getInt(KEY_STATE);
			// A restored source other than INIT skips the fetch below, and the text shown is the
			// saved one. A saved INIT (a fetch still running) leaves INIT in place and the file name
			// given by the caller, and starts a fetch again.
			if(state > INIT){
				targetToTakeFrom = state;
				// ファイル名の復元
				filename = savedInstanceState.getString(KEY_FILE_NAME);
			}
			// アクセッション番号の復元
			accessionNo = savedInstanceState.getString(KEY_ACCESSION_NO);
			// 入力テキストの復元
			EditText view = (EditText) this.findViewById(R.id.returned_text);
			view.setText(savedInstanceState.getString(KEY_INPUT_TEXT));
		}

		// データ取得場所判定
		if(targetToTakeFrom == INIT){
			errorText = "";
			// A null file name means the entry comes from the server.
			if(filename != null){
				// ファイルから取得
				targetToTakeFrom = FROM_LOCAL;
				entryManager = new FileManager(this);
			}else{
				// サーバから取得
				targetToTakeFrom = FROM_SERVER;
				// For a server entry the save name is the accession number plus the extension,
				// e.g. "AB000001" becomes "AB000001" followed by EXT_STRING.
				filename = accessionNo + EntryDataProvider.EXT_STRING;
				entryManager = new Rest(this);

			}

			// プログレスダイアログ表示
			showProgress();
			// スレッドの生成と開始
			thread = new Thread(this);
			thread.start();
		}

		// 画面再表示
		resetDisplay();
	}

	@Override
	protected void onPause() {
		// プログレスダイアログを閉じる
		if(progress != null){
			// The dialog is only hidden here and the reference is kept, so onResume can show it
			// again while the fetch is still running.
			progress.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
		// 画面再表示
		resetDisplay();
		// プログレスダイアログが存在する場合、表示する
		if(progress != null){
			progress.show();
		}
	}

	@Override
	protected void onDestroy() {
		// 取得中の場合はスレッドを停止し、その結果を受け取らない
		if(progress != null){
			entryManager.setRunableFlag(false);
			progress = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// ファイル名を保存
		outState.putString(KEY_FILE_NAME, filename);
		// アクセッション番号を保存
		outState.putString(KEY_ACCESSION_NO, accessionNo);
		// データ取得場所を保存（取得中の場合は INIT とし、復元後に取得し直す）
		outState.putInt(KEY_STATE, progress == null ? targetToTakeFrom : INIT);
		// 入力テキストを保存
		EditText view = (EditText) this.findViewById(R.id.returned_text);
		outState.putString(KEY_INPUT_TEXT, view.getText().toString());
	}

	/**
	 *  画面再表示処理
	 */
	private void resetDisplay(){
		Button btn;
		// 削除ボタンの表示／非表示設定
		btn = (Button) findViewById(R.id.DeleteButton);
		// Delete applies only to entries read from a file. INVISIBLE keeps the button's space in
		// the layout.
		if(targetToTakeFrom == FROM_LOCAL){
			btn.setVisibility(View.VISIBLE);
		}else{
			btn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * プログレスダイアログ表示処理
	 */
	private void showProgress(){
		progress = new ProgressDialog(this);
		// サークル表示
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// タイトル設定
		progress.setTitle(R.string.ttlWait);
		// メッセージ設定
		progress.setMessage(getString(R.string.msgWait));
		// キャンセル不可
		progress.setCancelable(false);
		// ボタン設定
		progress.setButton(getString(R.string.lbCancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 通信処理停止
						stopConnection();
					}
				});
		// プログレスダイアログ表示
		progress.show();
	}

	/**
	 *  通信処理を中止中であるプログレスを表示する
	 */
	private void showCancelProgress(){

		if(progress != null){
			// The old dialog is closed before it is replaced, so only one is on screen.
			progress.dismiss();
		}

		// プログレスダイアログ再生成
		progress = new ProgressDialog(this);
		// サークル表示
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// タイトル設定
		progress.setTitle(R.string.ttlWait);
		// メッセージ設定
		progress.setMessage(getString(R.string.msgWaitCancel));
		// キャンセル不可
		progress.setCancelable(false);
		// プログレスダイアログ表示
		progress.show();
	}

	/**
	 *  通信停止処理
	 */
	private void stopConnection(){

		// プログレスダイアログが存在する場合、確認メッセージを表示
		if(progress != null){
			commonDialog.showYesNoDialog(this, getString(R.string.msgCancelConf)
					, // はい選択時処理
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int witch) {

							// エントリーマネージャーへ停止フラグを設定
							entryManager.setRunableFlag(false);
							// Set before the worker ends, so the handler keeps this message
							// instead of the manager's error or the no-results text.
							errorText = getString(R.string.msgUserCancel);

							// プログレスダイアログ表示中の場合は処理を分ける
							if(progress != null){
								// ステータスメッセージ変更
								showCancelProgress();
							}else{
								// エラーメッセージ表示
								showComErrorMessage();
							}
						}
					},
					// いいえ選択時処理
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int witch) {

							// プログレスダイアログ再表示
							if(progress != null){
								// Choosing No shows the progress dialog again while the fetch is
								// still in progress.
								progress.show();
							}
						}
					}
			);
		}
	}

	/**
	 * スレッドによって実行される関数。<br>
	 * エントリーデータを取得し、完了後ハンドラへ通知する
	 */
	@Override
	public void run() {
		// データ取得
		if(targetToTakeFrom == FROM_LOCAL){
			// ファイルから取得
			returnedText = entryManager.getEntry(filename);
		}else{
			// サーバから取得
			returnedText = entryManager.getEntry(accessionNo);
		}

		// スレッド終了
		handler.sendEmptyMessage(0);

	}

	/**
	 * メッセージを受け取ったときに呼び出される関数。
	 */
	private Handler handler = new Handler(){
		// Runs on the UI thread, so the worker's result is shown here rather than from run().
		// progress is set to null here or in onDestroy, which marks the fetch as handled; a
		// message that finds it null comes from a fetch that the destroyed screen gave up.
		@Override
		public void handleMessage(Message msg){

			// プログレスを閉じる
			if(progress != null){
				progress.dismiss();
				progress = null;
			}else{
				// 破棄された画面が手放した取得の通知は無視する
				return;
			}

			// テキスト表示部分を設定
			EditText text = (EditText)findViewById(R.id.returned_text);

			// エラーメッセージが未設定の場合、エントリーマネージャのエラーメッセージを取得する
			if(errorText.equals("")){
				// Error precedence is user cancel first, then the manager's error, then the
				// no-results message below, because each step runs only while errorText is still
				// empty.
				errorText = entryManager.getErrorMessage();
			}

			// 結果が存在しない場合、エラーメッセージ設定
			if(!Rest.existsResults(returnedText)
					&& errorText.equals("")){
				// An empty result, including one dropped on cancel, also counts as no result.
				errorText = getString(R.string.msgNoResult);
			}

			// エラーメッセージが存在しない場合
			if(errorText.equals("")){
				// データを結果テキスト表示部分に設定
				text.setText(returnedText);
				// テキストビュー表示部分からフォーカスを解除する
				text.clearFocus();
			}else{
				// エラーダイアログ表示
				showComErrorMessage();
			}
        }
    };

	/**
	 *  共通クリック処理
	 */
	public void onClickButton(View v) {
		switch (v.getId()) {
		  // ボタン処理分岐
			case R.id.ReturnButton: 	//「戻る」ボタン
				closeResultActivity();			// 終了処理
				break;
			case R.id.DeleteButton: 	//「削除」ボタン
				// 削除確認ダイアログを表示
				commonDialog.showYesNoDialog(this, getString(R.string.msgFileDelete),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int witch) {
								// テキストファイル削除処理を呼び出し
								deleteTextFile();
							}
						}
				);
				break;
			case R.id.SaveButton: 		//「保存」ボタン
				// 保存確認ダイアログを表示
				commonDialog.showYesNoDialog(this, getString(R.string.msgSave),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int witch) {
								// テキスト内容をファイルへ保存する処理を呼び出し
								saveResultToFile();
							}
						}
				);
				break;
			default:
				break;
		}
	}

	/**
	 * 結果テキスト表示エリアの内容をファイルに保存する
	 */
	public void saveResultToFile(){
		// ファイルにテキストを保存する
		FileManager fileManager = new FileManager(this);
		EditText view = (EditText) this.findViewById(R.id.returned_text);

		// Saves the text currently in the view, including any edits, under filename.
		fileManager.saveResultToFile(filename, view.getText().toString());

		if(fileManager.getErrorMessage() != ""){
			// エラー発生時、エラーメッセージを表示する
			showFileErrorMessage(fileManager.getErrorMessage());
		}else{
			// トースト表示
			Toast.makeText(this, R.string.toastSave,Toast.LENGTH_LONG).show();

			// データ取得場所をファイルに変更する
			targetToTakeFrom = FROM_LOCAL;
			// 画面再表示
			resetDisplay();
		}
	}

	/**
	 * テキストファイルを削除する
	 */
	private void deleteTextFile(){
		// テキストファイルを削除する
		FileManager fileManager = new FileManager(this);
		fileManager.deleteTextFile(filename);

		if(fileManager.getErrorMessage() != ""){
			// エラー発生時、エラーメッセージを表示する
			showFileErrorMessage(fileManager.getErrorMessage());
		}else{
			// トースト表示
			Toast.makeText(this, R.string.toastDelete,Toast.LENGTH_LONG).show();
		}
	}

	/**
	 *  通信エラー処理
	 */
	private void showComErrorMessage(){
		commonDialog.showErrorMessage(this, errorText,	// エラーメッセージ表示
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,int witch){
						// OKボタンが押された場合、Activityを終了する
						closeResultActivity();
					}
				}
		);
	}

	/**
	 *  ファイルエラー処理
	 */
	private void showFileErrorMessage(String errorMessage){
		commonDialog.showErrorMessage(this, errorMessage);
	}

	/**
	 *  結果表示画面を閉じる
	 */
	private void closeResultActivity(){
		// 呼び出し元の画面に戻る
		finish();
	}
}
