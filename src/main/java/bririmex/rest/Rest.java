/*
 * Fetches an entry as flat text by accession number over HTTP and reports failures through the
 * inherited error message instead of throwing. getEntry reads the response line by line, adding a
 * newline to each, and checks the inherited run flag between lines so another thread can cancel
 * it. existsResults then judges the returned text.
 */
package bririmex.rest;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

/**
 * データ取得クラス
 *
 */
public class Rest extends EntryManager {

	// 許容文字
	public static String PROPER_INPUT_CHAR = "[0-9A-Z]+";

	// URL
	private static String STR_URL = "http://getentry.ddbj.nig.ac.jp/";
	private static String STR_QUERY = "getentry?filetype=text&format=flatfile&accession_number=";

	// 結果判定用
	private static String STR_HTML_TAG = "<html";
	private static String STR_HTML_NO_RESULTS = "No results";

	// コンストラクタ
	Rest(Context prameterContext){
		super(prameterContext);
	}

	/**
	 * エントリーデータ取得処理
	 */
	@Override
	public String getEntry(String accessionNo) {

		String returnStr = "";
		BufferedReader br = null;
		// Resets the flag and message so an earlier cancel or failure does not carry into this
		// call.
		setRunableFlag(true);
		setErrorMessage("");

		// クエリ作成
		String query = STR_QUERY + accessionNo;

		try {
			URL url = new URL(STR_URL + query);

			// 通信
			URLConnection urlc = url.openConnection();
			urlc.setDoOutput(true);
			urlc.setAllowUserInteraction(false);
			br = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			// データ読み込み
			String wkStr;
			while ((wkStr = br.readLine()) != null) {
				// 待ち時間作成
				Thread.sleep(1);
				// スレッドが停止されていないか判定する
				if(!isRunable()){
					// 停止されている場合、ここで処理を抜ける。
					returnStr = "";
					// Lines read so far are dropped, so a cancelled read returns an empty string.
					break;
				}
				// 読み込んだ行を格納し、末尾に改行を付加する
				returnStr += wkStr + STR_NEW_LINE;
			}
		} catch (UnknownHostException eu) {
			// ドメイン解決に失敗
			String errorMsg = getContext().getString(R.string.msgComError);
			// The exception text, when present, is appended to the communication error message.
			if(eu.getMessage() != null){
				errorMsg += eu.getMessage();
			}
			// エラーメッセージ登録
			setErrorMessage(errorMsg);

		} catch (IOException ei) {
			// エラー処理
			setErrorMessage(getContext().getString(R.string.msgComError));
		} catch (Exception e) {
			setErrorMessage(getContext().getString(R.string.msgError));
		} finally {
			if (br != null) {
				// 入力ストリームを閉じる
				try {
					br.close();
				} catch (IOException e) {
					// A close failure sets a message only if none was recorded earlier, keeping
					// the first cause.
					if(getErrorMessage() == ""){
						setErrorMessage(getContext().getString(R.string.msgError));
					}
				}
			}
		}
		return returnStr;
	}

	/**
	 * テキストデータの確認処理
	 */
	public static boolean existsResults(String targetStr){
		boolean existFlg = true;

		// An empty text counts as no results.
		if(targetStr.length() <= 0){
			existFlg = false;
		}else{
			// HTMLタグが存在しているか判定
			int htmlTagIndex = targetStr.indexOf(STR_HTML_TAG);

			if(htmlTagIndex >= 0){
				// HTMLタグが存在する場合、HTMLタグ以降にヒットなし情報があるか判定する。
				int noResultsIndex = targetStr.indexOf(STR_HTML_NO_RESULTS, htmlTagIndex);
				// Text with "<html" at 10 and "No results" at 50 gives false; text without "<html"
				// gives true.
				existFlg = noResultsIndex < 0;
			}
		}
		return existFlg;
	}
}
