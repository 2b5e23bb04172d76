/*
 * Lists the saved entry files whose names contain the typed text, and opens the result screen for
 * the row the user taps. The initial text comes from the intent. The provider is queried again on
 * every resume and on each press of the select button, and an empty result shows an error dialog.
 */
package bririmex.rest;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class FileListActivity extends ListActivity {
	public static String KEY_ACCESSION_NO = "accession_no";
	EditText textContent = null;
    private CommonDialog commonDialog = new CommonDialog();

	///////////////////////////////////////////////////
	// イベント・アプリ状態遷移関係
	///////////////////////////////////////////////////
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_list);

        // インテントからデータ取得（データ未設定の場合は""）
        Bundle extras = getIntent().getExtras();
        // A missing key gives null, which is replaced by an empty string so the first listing
        // shows every file.
        String accession_no = extras.getString(KEY_ACCESSION_NO);
        if(accession_no == null){
        	accession_no = "";
        }
        textContent = ((EditText) findViewById(R.id.select_text));
        textContent.setText(accession_no);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume, including the first one after onCreate, refreshes the list
        // whenever the screen comes back to the foreground.
        String text = textContent.getText().toString().trim();
		// リストに問い合わせ結果を表示
		showList(text);
    }

    @Override
    protected void onListItemClick(
    		ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // リスト表示から0..nのリストのポジションを得ファイル名に変換
        String filename = (String) l.getAdapter().getItem(position);
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra(ResultActivity.KEY_FILE_NAME, filename);
		startActivity(intent);
    }

	///////////////////////////////////////////////////
	// イベント処理関係
	///////////////////////////////////////////////////
    
    public void onClickButton(View view) {
    	if(view.getId() == R.id.ReturnButton){
    		closeFileListActivity();
    	}else{
	        switch (view.getId()) {
	            case R.id.SelectButton:
	                String text = textContent.getText().toString().trim();
	        		// リストに問い合わせ結果を表示
	        		showList(text);
	                break;
	        }
    	}
    }

	///////////////////////////////////////////////////
	// アクセス番号表示処理
	///////////////////////////////////////////////////
    
    private void showList(String text){
		ArrayAdapter<String> aa = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1, selectFiles(text));
		getListView().setAdapter(aa);
		// With no matches, the list is left empty and an error dialog is shown over it.
		if(aa.getCount() <= 0){
			showNoFileSelectedMessage();
		}else{
			// 表示初期位置を0に設定
			setSelection(0);
		}
    }

    // 対象となるファイルのリストをコンテントプロバイダから取得
    private ArrayList<String> selectFiles(String text) {
        ArrayList<String> ret = new ArrayList<String>();
        // The text becomes path segment 1, which the provider uses as a case-insensitive filter on
        // file names.
        Uri uri = Uri.withAppendedPath(EntryDataProvider.CONTENT_URI, text);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Column 0 is read row by row, keeping the provider's sorted order.
            for (int i = 0; i < cursor.getCount(); i++) {
                ret.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();      
        return ret;
    }

    private void showNoFileSelectedMessage(){
        // The dialog's button only closes it; the empty list stays on screen.
        commonDialog.showErrorMessage(this,
        		getString(R.string.msgNoFileSelected),
    			new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
						// 特に何もしない
    		}
    	});
    }

    // 終了処理
    private void closeFileListActivity(){
    	finish();
    }

}
