package blanco.tmx.util.task;

import blanco.tmx.util.task.valueobject.BlancoTmxUtilConvertProcessInput;

/**
 * TMXをExcelに変換するユーティリティタスクの処理インタフェース。
 *
 */
public interface BlancoTmxUtilConvertProcess {
    /**
     * 処理を実行します。
     * 
     * @param argInput 入力パラメータ
     * @return 処理結果。正常終了の場合は0。
     * @throws IllegalArgumentException 入力値に誤りがあった場合。メッセージはそのまま利用者に表示されます。
     * @throws Exception 処理中に例外が発生した場合。
     */
    int execute(final BlancoTmxUtilConvertProcessInput argInput) throws Exception;
}
