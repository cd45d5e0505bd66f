/*
 * Holds the six settings of the conversion task as a plain mutable object: the Ant task fills it
 * through its setters, and the process reads it back through the getters. Verbose and adjustlang
 * default to false and isindentxml defaults to true. The sourcedir, targetdir and encoding strings
 * stay null until they are set.
 */
package blanco.tmx.util.task.valueobject;

/**
 * TMXをExcelに変換するユーティリティタスク。
 *
 */
public class BlancoTmxUtilConvertProcessInput {
    /**
     * 出力要素に進捗状況を出力する場合、trueを指定します。 
     */
    private boolean fVerbose = false;

    /**
     * 入力となるTMXXMLを格納したディレクトリ名を指定します。 
     */
    private String fSourcedir;

    /**
     * 出力となるExcelXMLを格納したディレクトリ名を指定します。 
     */
    private String fTargetdir;

    /**
     * TMXXMLもExcelXMLもインデント（整形）して出力します。デフォルトはインデントする。 
     */
    private boolean fIsindentxml = true;

    /**
     * 出力XMLのエンコーディングを指定します。 
     */
    private String fEncoding;

    /**
     * TMXの言語が日本語、英語の場合に言語を自動で補完する。デフォルトは補完しない。 
     */
    private boolean fAdjustlang = false;

    /**
     * アトリビュートverboseの値を設定します。
     * 
     * @param argVerbose 出力要素に進捗状況を出力する場合、trueを指定します。 
     */
    public void setVerbose(final boolean argVerbose) {
        fVerbose = argVerbose;
    }

    /**
     * アトリビュートverboseの値を返します。
     */
    public boolean getVerbose() {
        return fVerbose;
    }

    /**
     * アトリビュートsourcedirの値を設定します。
     * 
     * @param argSourcedir 入力となるTMXXMLを格納したディレクトリ名を指定します。 
     */
    public void setSourcedir(final String argSourcedir) {
        // No validation is done here; a null or empty directory name is stored as given.
        fSourcedir = argSourcedir;
    }

    /**
     * アトリビュートsourcedirの値を返します。
     */
    public String getSourcedir() {
        return fSourcedir;
    }

    /**
     * アトリビュートtargetdirの値を設定します。
     * 
     * @param argTargetdir 出力となるExcelXMLを格納したディレクトリ名を指定します。 
     */
    public void setTargetdir(final String argTargetdir) {
        fTargetdir = argTargetdir;
    }

    /**
     * アトリビュートtargetdirの値を返します。
     */
    public String getTargetdir() {
        return fTargetdir;
    }

    /**
     * アトリビュートisindentxmlの値を設定します。
     * 
     * @param argIsindentxml TMXXMLもExcelXMLもインデント（整形）して出力します。デフォルトはインデントする。 
     */
    public void setIsindentxml(final boolean argIsindentxml) {
        fIsindentxml = argIsindentxml;
    }

    /**
     * アトリビュートisindentxmlの値を返します。
     */
    public boolean getIsindentxml() {
        return fIsindentxml;
    }

    /**
     * アトリビュートencodingの値を設定します。
     * 
     * @param argEncoding 出力XMLのエンコーディングを指定します。 
     */
    public void setEncoding(final String argEncoding) {
        // A null encoding is accepted and stays null.
        fEncoding = argEncoding;
    }

    /**
     * アトリビュートencodingの値を返します。
     */
    public String getEncoding() {
        return fEncoding;
    }

    /**
     * アトリビュートadjustlangの値を設定します。
     * 
     * @param argAdjustlang TMXの言語が日本語、英語の場合に言語を自動で補完する。デフォルトは補完しない。 
     */
    public void setAdjustlang(final boolean argAdjustlang) {
        fAdjustlang = argAdjustlang;
    }

    /**
     * アトリビュートadjustlangの値を返します。
     */
    public boolean getAdjustlang() {
        return fAdjustlang;
    }

    /**
     *オブジェクトの文字列表現を返します。
     */
    @Override
    public String toString() {
        // The result has the form
        // "blanco.tmx.util.task.valueobject.BlancoTmxUtilConvertProcessInput[verbose=false,sourcedir=in,targetdir=out,isindentxml=true,encoding=null,adjustlang=false]".
        final StringBuffer buf = new StringBuffer();
        buf
            .append("blanco.tmx.util.task.valueobject.BlancoTmxUtilConvertProcessInput[");

        // The fields are appended in declaration order with comma separators, and string
        // concatenation renders unset strings as "null".
        buf.append("verbose=" + fVerbose);
        buf.append(",sourcedir=" + fSourcedir);
        buf.append(",targetdir=" + fTargetdir);
        buf.append(",isindentxml=" + fIsindentxml);
        buf.append(",encoding=" + fEncoding);
        buf.append(",adjustlang=" + fAdjustlang);
        
        // The closing bracket is appended only after all six fields.
        buf.append("]");
        return buf.toString();
    }

}
