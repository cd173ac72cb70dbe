/*
 * When a saved account is chosen, fills the TradeLogin form from TradeConfig.accountTable:
 * department text and code, login type, spinner position and account field. It then moves focus to
 * the password field.
 */
package com.android.dazhihui.trade;

final class TradeLoginAccountListener implements AccountSelectCallback
{

    TradeLoginAccountListener(TradeLogin tradelogin)
    {
       tradeLogin = tradelogin;
    }


	   
 
	@Override
	public void onAccountSelected(String selectedAccount) 
	  {
    	
        // Scans every row and keeps the last one whose column 2 equals the account. Column 1 gives
        // the department code and column 4 the text. With no match both stay empty, so the
        // department field is cleared.
        String s1 = "";
		   String s2 = "";
		   int i = 0;
		   do
		    {
		        if(i >= TradeConfig.accountTable.length)
		            break;
		        if(selectedAccount.equals(TradeConfig.accountTable[i][2]))
		        {
		            s1 = TradeConfig.accountTable[i][1];
		            s2 = TradeConfig.accountTable[i][4];
		        }
		        i++;
		    
		     }
		    while(true);
		    tradeLogin.departEdit.setText(s2);
		    tradeLogin.departCode = s1;
		    String s4 = "";
		    // A second pass over the same rows takes column 3 as the login type and column 5 as a
		    // fallback name. It then selects the spinner entry equal to that login type.
		    for(int x = 0; x < TradeConfig.accountTable.length; x++)
		    {
		    	if(selectedAccount.equals(TradeConfig.accountTable[x][2]))
		    	{
		    		tradeLogin.loginType = TradeConfig.accountTable[x][3];
		    		s4 = TradeConfig.accountTable[x][5];
		                // If the spinner values were never loaded, an alert is shown and the
		                // method returns. By then the department fields are already updated, but
		                // the account field is not yet set.
		                if(TradeLogin.spinnerValues == null)
		                {
		                	tradeLogin.showAlertDialog("\u672A\u83B7\u53D6\u5E10\u53F7\u7C7B\u578B");
		                    return;
		                }
		                for(int i2 = 0; i2 < TradeLogin.spinnerValues.length; i2++)
		                {
		                    if(tradeLogin.loginType.equals(TradeLogin.spinnerValues[i2]))
		                    {
		                    	tradeLogin.accountTypeSpinner.setSelection(i2);
		                    	tradeLogin.spinnerSelected = true;
		                        break;
		                    }
		                }

		            }
		       }

		    // An empty or null type, for example from a row whose column 3 is "", is derived from
		    // column 5 through getAccountTypeCode.
		    if(tradeLogin.loginType == null || "".equals(tradeLogin.loginType))
		    	tradeLogin.loginType = tradeLogin.getAccountTypeCode(s4);
		  
		    tradeLogin.accountParam = selectedAccount;
		    
		    // With protection on, the account is shown under input type 0x81, the same masked type
		    // that PasswordVisibilityListener uses.
		    if(TradeLogin.protectAccount)
		    {
		    	tradeLogin.accountEdit.setText(tradeLogin.accountParam);
		    	tradeLogin.accountEdit.setInputType(0x81);
		    } else
		    {
		    	tradeLogin.accountEdit.setText(selectedAccount);
		    }
		    tradeLogin.passwordEdit.requestFocus();
	    }

    final TradeLogin tradeLogin;
}
