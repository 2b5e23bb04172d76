/*
 * Start screen. It checks the typed number and asks for confirmation before opening the result
 * screen with that number. The read button opens the file list, passing the typed text as its name
 * filter. Invalid or empty input shows an error dialog instead of navigating.
 */
package bririmex.rest;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class MainActivity extends Activity {

	///////////////////////////////////////////////////
	// 変数定義
	///////////////////////////////////////////////////

    private CommonDialog commonDialog = new CommonDialog();

	///////////////////////////////////////////////////
	// イベント・アプリ状態遷移関係
	///////////////////////////////////////////////////
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

    }

	///////////////////////////////////////////////////
	// イベント処理関係
	///////////////////////////////////////////////////
    
    // BUTTONクリック時の処理
    public void onClickButton(View view) {
        switch (view.getId()) {
        	case R.id.ReturnButton:
        		closeMainActivity();
                break; 
            case R.id.ServButton:
                EditText textContent = ((EditText) findViewById(R.id.input_text));
                // Input is trimmed and upper-cased before it is checked, so " ab12 " is validated
                // and sent as "AB12".
                String text = textContent.getText().toString().trim().toUpperCase();
                if (text != null && text.length() > 0) {
                	// String.matches must match the whole text against the pattern, not just part
                	// of it.
                	if(text.matches(Rest.PROPER_INPUT_CHAR)){
	                	// 問い合わせ結果表示
	                    commonDialog.showYesNoDialog(this,
	                			getString(R.string.msgSend),
	                			new DialogInterface.OnClickListener() {
	                    		public void onClick(DialogInterface dialog, int which) {
	                    			MainActivity.this.showResult();
	                    		}
	                    	}); 
               	}else{
                		// 有効文字コードエラーメッセージ表示
                        commonDialog.showErrorMessage(this,
                        		getString(R.string.msgProperString));
               	}
	        }else{
                	// テキスト未入力エラーメッセージ表示
                    commonDialog.showErrorMessage(this,
                    		getString(R.string.msgNoDataInputed));
                }
	            break;
            case R.id.ReadButton:
                // 登録ファイルリスト表示
                showFileList();
                break;
        }
    }

	///////////////////////////////////////////////////
	// アクセス番号表示処理
	///////////////////////////////////////////////////
    public void showResult(){
    	EditText textContent = ((EditText) findViewById(R.id.input_text));
    	// This repeats the same trim and upper-casing as the check in onClickButton, so the value
    	// passed on has the same form that was validated.
    	String accessionNo = textContent.getText().toString().trim().toUpperCase();
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra(ResultActivity.KEY_ACCESSION_NO, accessionNo);
		startActivity(intent);
    }

	///////////////////////////////////////////////////
	// ファイルリスト表示処理
	///////////////////////////////////////////////////
    public void showFileList(){
    	EditText textContent = ((EditText) findViewById(R.id.input_text));
    	// The text is only trimmed, not upper-cased; the provider's filter ignores case anyway,
    	// and an empty value lists every file.
    	String accessionNo = textContent.getText().toString().trim();
		Intent intent = new Intent(this, FileListActivity.class);
		intent.putExtra(FileListActivity.KEY_ACCESSION_NO, accessionNo);
		startActivity(intent);
    }

    // 終了処理
    private void closeMainActivity(){
    	finish();
    }

}
