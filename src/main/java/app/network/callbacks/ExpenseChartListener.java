/*
 * Turns the "LineChart" array of a JSON reply into an expenseInfo holding up to six month labels
 * and totals, saves it with GlobalVariables.dbHelper.insertExpenses, and then tells the
 * getTotalExpensesCallback whether that worked. Entry i fills slot N = i + 1, so the array order
 * decides which month lands in which slot. A null reply, or a missing or malformed array, produces
 * a failure call with "No record found". The insert runs before the success call.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.getTotalExpensesCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.expenseInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExpenseChartListener implements Response.Listener<JSONObject> {
    public final getTotalExpensesCallback callback;

    @Override
    public final void onResponse(JSONObject response) {
        getTotalExpensesCallback callback = this.callback;
        if (response != null) {
            try {
                // Keys run "month1", "month2" and so on, paired with "amount1", "amount2" and so
                // on, so the setters below can fetch each slot by its number.
                HashMap<String, String> months = new HashMap<>();
                HashMap<String, String> amounts = new HashMap<>();
                JSONArray lineChart = response.getJSONArray("LineChart");
                expenseInfo info = new expenseInfo();
                int i = 0;
                // Every entry is read; the first six fill month1..6 and amount1..6.
                while (i < lineChart.length()) {
                    JSONObject entry = lineChart.getJSONObject(i);
                    String monthKey = "month" + (i + 1);
                    String amountKey = "amount" + (i + 1);
                    String[] parts = null;
                    try {
                        // The label is the text before the first '-', so "X-Y" gives "X". A
                        // missing MonthYear becomes "0", and a missing MonthTotal also becomes
                        // "0".
                        parts = entry.optString("MonthYear", "0").split("-");
                    } catch (Exception ignored) {
                    }
                    months.put(monthKey, parts[0]);
                    amounts.put(amountKey, entry.optString("MonthTotal", "0"));
                    i++;
                }
                // With fewer than six entries, the later get calls return null and those setters
                // receive null. Entries past the sixth go into the maps but are never read.
                info.setMonth1(months.get("month1"));
                info.setMonth2(months.get("month2"));
                info.setMonth3(months.get("month3"));
                info.setMonth4(months.get("month4"));
                info.setMonth5(months.get("month5"));
                info.setMonth6(months.get("month6"));
                info.setAmount1(amounts.get("amount1"));
                info.setAmount2(amounts.get("amount2"));
                info.setAmount3(amounts.get("amount3"));
                info.setAmount4(amounts.get("amount4"));
                info.setAmount5(amounts.get("amount5"));
                info.setAmount6(amounts.get("amount6"));
                GlobalVariables.dbHelper.insertExpenses(info);
                // The success call carries an empty message.
                callback.callback(true, response, "");
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                callback.callback(false, response, "No record found");
                return;
            }
        }
        callback.callback(false, response, "No record found");
    }

    public ExpenseChartListener(getTotalExpensesCallback callback) {
        this.callback = callback;
    }
}
