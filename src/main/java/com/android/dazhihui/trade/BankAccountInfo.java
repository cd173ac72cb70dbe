/*
 * Holds one bank account record as public string fields and renders them as a single line of
 * labelled, tab-separated values.
 */
package com.android.dazhihui.trade;

public final class BankAccountInfo
{

    public BankAccountInfo()
    {
    }

    /**
     * True only when flag is exactly "1". A null flag throws NullPointerException because equals
     * is called on the field itself.
     */
    public boolean isFlagged()
    {
        return flag.equals("1");
    }

    /**
     * Each field is appended after its fixed label and followed by a tab, and null fields print as
     * "null". The currency entry gets no trailing tab, so the Level label follows it directly. For
     * example, currency "USD" and level "2" end the text with "USDLevel:2".
     */
    public String toString()
    {
        // A StringBuffer collects the pieces. Each piece is built in its own StringBuilder and
        // turned into a String before it is appended.
        StringBuffer sb = new StringBuffer();
        sb.append((new StringBuilder("\u94F6\u884C\u540D\u79F0\uFF1A"))
                .append(bankName).append("\t").toString());
        sb.append((new StringBuilder("\u94F6\u884C\u4EE3\u7801\uFF1A"))
                .append(bankCode).append("\t").toString());
        sb.append((new StringBuilder("\u53EF\u7528\u8D44\u91D1\uFF1A"))
                .append(availableFunds).append("\t").toString());
        sb.append((new StringBuilder("\u53EF\u53D6\u8D44\u91D1\uFF1A"))
                .append(withdrawableFunds).append("\t").toString());
        sb.append((new StringBuilder("\u94F6\u884C\u8F6C\u8BC1\u5238\u9700\u8981\u5BC6\u7801\uFF1A"))
                .append(transferPasswordRequired).append("\t").toString());

        sb.append((new StringBuilder("\u8BC1\u5238\u8F6C\u94F6\u884C\u9700\u8981\u5BC6\u7801\uFF1A"))
                .append(securityPasswordRequired).append("\t").toString());
        sb.append((new StringBuilder("\u67E5\u8BE2\u94F6\u884C\u9700\u8981\u5BC6\u7801\uFF1A"))
                .append(queryPasswordRequired).append("\t").toString());
        sb.append((new StringBuilder("\u8D44\u91D1\u8D26\u53F7\uFF1A"))
                .append(fundAccount).append("\t").toString());
        sb.append((new StringBuilder("\u8D44\u91D1\u4F59\u989D\uFF1A"))
                .append(fundBalance).append("\t").toString());
        sb.append((new StringBuilder("\u5E01\u79CD\uFF1A"))
                .append(currency).toString());
        sb.append((new StringBuilder("Level:")).append(level).toString());
        return sb.toString();
    }

    /**
     * All fields stay null until callers assign them. Amounts and yes/no settings alike are kept
     * as raw strings and never parsed here.
     */
    public String bankCode;
    public String bankName;
    public String flag;
    public String queryPasswordRequired;
    public String securityPasswordRequired;
    public String transferPasswordRequired;
    public String availableFunds;
    public String level;
    public String fundAccount;
    public String fundBalance;
    public String currency;
    public String withdrawableFunds;
}
