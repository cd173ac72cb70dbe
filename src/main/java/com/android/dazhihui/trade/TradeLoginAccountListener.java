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
		    tradeLogin.accountInfoText.setText(s2);
		    tradeLogin.accountPurse = s1;
		    String s4 = "";
		    for(int x = 0; x < TradeConfig.accountTable.length; x++)
		    {
		    	if(selectedAccount.equals(TradeConfig.accountTable[x][2]))
		    	{
		    		tradeLogin.accountType = TradeConfig.accountTable[x][3];
		    		s4 = TradeConfig.accountTable[x][5];
		                if(TradeLogin.accountTypes == null)
		                {
		                	tradeLogin.showAlert("\u672A\u83B7\u53D6\u5E10\u53F7\u7C7B\u578B");
		                    return;
		                }
		                for(int i2 = 0; i2 < TradeLogin.accountTypes.length; i2++)
		                {
		                    if(tradeLogin.accountType.equals(TradeLogin.accountTypes[i2]))
		                    {
		                    	tradeLogin.accountTypeSpinner.setSelection(i2);
		                    	tradeLogin.accountTypeSelected = true;
		                        break;
		                    }
		                }

		            }
		       }

		    if(tradeLogin.accountType == null || "".equals(tradeLogin.accountType))
		    	tradeLogin.accountType = tradeLogin.resolveAccountType(s4);
		  
		    tradeLogin.currentAccount = selectedAccount;
		    
		    if(TradeLogin.hideAccount)
		    {
		    	tradeLogin.accountEdit.setText(tradeLogin.currentAccount);
		    	tradeLogin.accountEdit.setInputType(0x81);
		    } else
		    {
		    	tradeLogin.accountEdit.setText(selectedAccount);
		    }
		    tradeLogin.passwordEdit.requestFocus();
	    }

    final TradeLogin tradeLogin;
}
