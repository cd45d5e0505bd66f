/*
 * Exposes a conversion process as an Ant task: Ant calls the setters for each attribute written in
 * the build file, and every setter stores its value in the shared fInput object. Only the
 * sourcedir, targetdir, isindentxml, encoding and adjustlang setters also raise a flag recording
 * that the attribute was given. When Ant then calls execute, it checks that sourcedir and
 * targetdir were supplied, and prints every setting if verbose is on. It then passes fInput to a
 * new BlancoTmxUtilConvertProcessImpl. A nonzero return code, or any Exception or Error from the
 * process, is turned into a BuildException so that Ant fails the build.
 */
package blanco.tmx.util.task;

import blanco.tmx.util.task.valueobject.BlancoTmxUtilConvertProcessInput;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * TMXをExcelに変換するユーティリティタスク。
 *
 */
public class BlancoTmxUtilConvertTask extends Task {
    /**
     * 入力パラメータ
     */
    protected BlancoTmxUtilConvertProcessInput fInput = new BlancoTmxUtilConvertProcessInput();

    /**
     * フィールドsourcedirの設定有無
     */
    protected boolean fIsFieldSourcedirProcessed = false;

    /**
     * フィールドtargetdirの設定有無
     */
    protected boolean fIsFieldTargetdirProcessed = false;

    /**
     * フィールドisindentxmlの設定有無
     */
    protected boolean fIsFieldIsindentxmlProcessed = false;

    /**
     * フィールドencodingの設定有無
     */
    protected boolean fIsFieldEncodingProcessed = false;

    /**
     * フィールドadjustlangの設定有無
     */
    protected boolean fIsFieldAdjustlangProcessed = false;

    /**
     * アトリビュートverboseをantタスクから設定されたときに呼び出されます。
     * 
     * @param argVerbose 出力要素に進捗状況を出力する場合、trueを指定します。 
     */
    public void setVerbose(final boolean argVerbose) {
        fInput.setVerbose(argVerbose);
    }

    /**
     * アトリビュートverboseの値を取得します。
     */
    public boolean getVerbose() {
        return fInput.getVerbose();

    }

    /**
     * アトリビュートsourcedirをantタスクから設定されたときに呼び出されます。
     * 
     * @param argSourcedir 入力となるTMXXMLを格納したディレクトリ名を指定します。 
     */
    public void setSourcedir(final String argSourcedir) {
        fInput.setSourcedir(argSourcedir);
        // The required check in execute looks only at this flag, not at the value, so an attribute
        // given as an empty string still passes.
        fIsFieldSourcedirProcessed = true;
    }

    /**
     * アトリビュートsourcedirの値を取得します。
     */
    public String getSourcedir() {
        return fInput.getSourcedir();

    }

    /**
     * アトリビュートtargetdirをantタスクから設定されたときに呼び出されます。
     * 
     * @param argTargetdir 出力となるExcelXMLを格納したディレクトリ名を指定します。 
     */
    public void setTargetdir(final String argTargetdir) {
        fInput.setTargetdir(argTargetdir);
        // This flag works like the sourcedir flag: execute aborts while it is still false.
        fIsFieldTargetdirProcessed = true;
    }

    /**
     * アトリビュートtargetdirの値を取得します。
     */
    public String getTargetdir() {
        return fInput.getTargetdir();

    }

    /**
     * アトリビュートisindentxmlをantタスクから設定されたときに呼び出されます。
     * 
     * @param argIsindentxml TMXXMLもExcelXMLもインデント（整形）して出力します。デフォルトはインデントする。 
     */
    public void setIsindentxml(final boolean argIsindentxml) {
        fInput.setIsindentxml(argIsindentxml);
        fIsFieldIsindentxmlProcessed = true;
    }

    /**
     * アトリビュートisindentxmlの値を取得します。
     */
    public boolean getIsindentxml() {
        return fInput.getIsindentxml();

    }

    /**
     * アトリビュートencodingをantタスクから設定されたときに呼び出されます。
     * 
     * @param argEncoding 出力XMLのエンコーディングを指定します。 
     */
    public void setEncoding(final String argEncoding) {
        fInput.setEncoding(argEncoding);
        fIsFieldEncodingProcessed = true;
    }

    /**
     * アトリビュートencodingの値を取得します。
     */
    public String getEncoding() {
        return fInput.getEncoding();

    }

    /**
     * アトリビュートadjustlangをantタスクから設定されたときに呼び出されます。
     * 
     * @param argAdjustlang TMXの言語が日本語、英語の場合に言語を自動で補完する。デフォルトは補完しない。 
     */
    public void setAdjustlang(final boolean argAdjustlang) {
        fInput.setAdjustlang(argAdjustlang);
        fIsFieldAdjustlangProcessed = true;
    }

    /**
     * アトリビュートadjustlangの値を取得します。
     */
    public boolean getAdjustlang() {
        return fInput.getAdjustlang();

    }

    /**
     *タスクを構成する処理を記述します。
     */
    public final void execute() throws BuildException {
        // This line prints before validation, so it appears even when a required attribute is
        // missing.
        System.out.println("BlancoTmxUtilConvertTask begin.");

        // 必須アトリビュートの必須チェックを実施する。
        if (fIsFieldSourcedirProcessed == false) {
            throw new BuildException("必須アトリビュート[sourcedir]が設定されていません。処理を中断します。");
        }

        if (fIsFieldTargetdirProcessed == false) {
            throw new BuildException("必須アトリビュート[targetdir]が設定されていません。処理を中断します。");
        }

        // The values are read back through the getters from fInput, so an encoding that was never
        // set prints as "null".
        if (getVerbose()) {
            System.out.println("- verbose:[" + getVerbose() + "]");
            System.out.println("- sourcedir:[" + getSourcedir() + "]");
            System.out.println("- targetdir:[" + getTargetdir() + "]");
            System.out.println("- isindentxml:[" + getIsindentxml() + "]");
            System.out.println("- encoding:[" + getEncoding() + "]");
            System.out.println("- adjustlang:[" + getAdjustlang() + "]");
        }

        try {
            // Each execute call creates a fresh process and hands it the same fInput that the
            // setters filled.
            final BlancoTmxUtilConvertProcess proc = new BlancoTmxUtilConvertProcessImpl();
            final int execResult = proc.execute(fInput);
            // Zero is the only success code; any other value, such as 1, fails the build with a
            // generic message.
            if (execResult != 0) {
                throw new BuildException("タスクは異常終了しました。");
            }
        } catch (IllegalArgumentException iae) {
            // もしBlancoTmxUtilConvertProcess から論理的なエラーメッセージが
            // 送出された場合にはそのメッセージを出力する。
            if (getVerbose()) {
                // The IllegalArgumentException handler sits before the Exception handler, so the
                // message from the process is kept; the stack trace is printed only in verbose
                // mode.
                iae.printStackTrace();
            }
            throw new BuildException(iae.getMessage());
        } catch (Exception ex) {
            // Other exceptions always print a stack trace, and their toString, which includes the
            // class name, is appended to the build message.
            ex.printStackTrace();
            throw new BuildException(
                "タスクを処理中に例外が発生しました。処理を中断します。" + ex.toString());
        } catch (Error err) {
            // Errors are also caught, so Ant reports even these as an ordinary BuildException.
            err.printStackTrace();
            throw new BuildException("タスクを処理中にエラーが発生しました。処理を中断します。"
                + err.toString());
        }
    }

}
