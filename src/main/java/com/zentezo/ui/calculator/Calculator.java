/*
 * Loan calculator screen that keeps three text fields (loan amount in pounds, term in years,
 * annual rate) in step with three seek bars, and from them derives the monthly interest-only
 * payment and a repayment figure. While a field is being edited it holds a plain number. When it
 * loses focus it holds formatted text such as "£120,000", "25 Years" or "5.25%", and the parse
 * chains strip those decorations off again. Moving a seek bar runs seekBarStateChange, which
 * writes the field, computes interestOnly and then rePayments through the shared double fields,
 * and reformats both results with addCommas. onCreate must call initViews before initData and
 * setListener, because both use the views it finds.
 */
package com.zentezo.ui.calculator;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.brivovo.main.R;

import java.text.DecimalFormat;

public class Calculator extends BasicUI
{
	private EditText loanEditText         = null;
	private EditText paymentEditText      = null;
	private EditText interestEditText     = null;
	private EditText interestOnlyEditText = null;
	private EditText rePaymentsEditText   = null;
	private SeekBar  loanSeekBar          = null;
	private SeekBar  PaymentSeekBar       = null;
	private SeekBar  InterestSeekBar      = null;

	/**
	 * Shared working values: loanValue in pounds, paymentValue in years, interestValue as a
	 * percentage after calculateInterestData (the key listener stores it in hundredths), and
	 * interestOnly and rePayments in pounds with two decimals.
	 */
	double        loanValue         = 0;
	double        paymentValue      = 0;
	double        interestValue     = 0;
	double        interestOnly      = 0;
	double        rePayments        = 0;
	private TextView     txt_loan,txt_payment,txt_inerest,txt_monthly_payment,txt_only,txt_repayment,header_text;
	private RelativeLayout background_layout,background_layout2;
	private ImageView      header_image;

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setFullScreen();

		setContentView(R.layout.calculator);
		// initViews must run first, since initData and setListener both dereference the fields it
		// fills.
		initViews();
		initData();
		setListener();
	}

	@Override
	public void initViews()
	{
		loanEditText = (EditText)this.findViewById(R.id.Loan_EditText);

		loanEditText.clearFocus();
		paymentEditText = (EditText)this.findViewById(R.id.Payment_EditText);
		interestEditText = (EditText)this.findViewById(R.id.Interest_EditText);
		interestOnlyEditText = (EditText)this.findViewById(R.id.Only_EditText);
		rePaymentsEditText = (EditText)this.findViewById(R.id.Repayments_EditText);
		loanSeekBar = (SeekBar)this.findViewById(R.id.Loan_SeekBar);
		PaymentSeekBar = (SeekBar)this.findViewById(R.id.Payment_SeekBar);
		InterestSeekBar = (SeekBar)this.findViewById(R.id.Interest_SeekBar);
		header_image=(ImageView) findViewById(R.id.bar_title_image);
		header_text=(TextView) findViewById(R.id.favourites);
		txt_loan = (TextView) this.findViewById(R.id.Loan_TextView);
		txt_payment = (TextView) this.findViewById(R.id.Payment_TextView);
		txt_inerest = (TextView) this.findViewById(R.id.Interest_TextView);
		txt_monthly_payment = (TextView) this.findViewById(R.id.Monthly_TextView);
		txt_only = (TextView) this.findViewById(R.id.Only_TextView);
		txt_repayment = (TextView) this.findViewById(R.id.Repayments_TextView);
		
		// Without a loaded g_setting, the header image and all text colours stay as the layout
		// defines them.
		if(Constants.g_setting != null ){
			header_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[44]));
			header_text.setTextColor(Constants.g_setting.nHeaderTextColor);
			txt_loan.setTextColor(Constants.g_setting.nTextPageColor);
			txt_payment.setTextColor(Constants.g_setting.nTextPageColor);
			txt_inerest.setTextColor(Constants.g_setting.nTextPageColor);
			txt_monthly_payment.setTextColor(Constants.g_setting.nTextPageColor);
			txt_only.setTextColor(Constants.g_setting.nTextPageColor);
			txt_repayment.setTextColor(Constants.g_setting.nTextPageColor);
			loanEditText.setTextColor(Constants.g_setting.nTextPageColor);
			paymentEditText.setTextColor(Constants.g_setting.nTextPageColor);
			interestEditText.setTextColor(Constants.g_setting.nTextPageColor);
			interestOnlyEditText.setTextColor(Constants.g_setting.nTextPageColor);
			rePaymentsEditText.setTextColor(Constants.g_setting.nTextPageColor);
		}	

	}

	@Override
	public void initData()
	{
		reFreshFavourtyButton(favourityCount);
		// initData runs before setListener, so this focus move and the text set below trigger none
		// of the field listeners.
		rePaymentsEditText.requestFocus();
		loanEditText.setSelection(loanEditText.getText().length());
		// Starts the term in its shown form, which the term parsers reduce back to 0.
		paymentEditText.setText("0 Year");
	}

	@Override
	public void setListener()
	{
		// One listener serves all three bars, and seekBarStateChange tells them apart by view id.
		loanSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		PaymentSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		InterestSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		loanEditText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// An empty loan field is left alone, since Double.parseDouble throws on an empty
				// string.
				if ("".equals(loanEditText.getText().toString())
						|| loanEditText.getText() == null)
				{
					return;
				}
				else
				{
					// Strips the pound sign, commas and spaces, so "£120,000" becomes "120000" for
					// editing; a zero amount clears the field so typing starts fresh.
					double loanValue = Double.parseDouble(loanEditText.getText()
							.toString().replace("\u00A3", "")
							.replace(",", "").replace(" ", ""));
					if (loanValue == 0)
						loanEditText.setText("");
					else
						loanEditText.setText((int) loanValue + "");
				}
			}
		});
		loanEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@SuppressWarnings("static-access")
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// On focus gain the formatted amount turns back into bare digits; dots are
					// removed as well, so this reads the same text the focus-loss branch writes.
					double loanValue = Double.parseDouble(loanEditText.getText()
							.toString().replace("\u00A3", "")
							.replace(",", "").replace(" ", "").replace(".",
									"").replace("\u00A30", "0"));
					if (loanValue == 0)
						loanEditText.setText("");
					else
						loanEditText.setText((int) loanValue + "");
				}
				else
				{
					if ("".equals(loanEditText.getText().toString())
							|| loanEditText.getText() == null)
					{
						// A field left empty shows "£0", which the parsers read back as 0.
						loanEditText.setText("\u00A30");
					}
					else
					{
						double loanValue = Double.parseDouble(loanEditText.getText()
								.toString().replace("\u00A3", "")
								.replace(",", "").replace(" ", "")
								.replace(".", ""));
						// setProgress fires onProgressChanged when the value changes, so
						// seekBarStateChange reformats and recalculates here; the setText below
						// then decides what the field finally shows.
						loanSeekBar.setProgress((int) loanValue);
						// Amounts of 2,000,000 or more show as the cap "£2,000,000"; smaller ones
						// get the pound sign plus the text Constants.getStandard returns.
						if (loanValue >= 2000000)
							loanEditText.setText("\u00A32,000,000");
						else
							loanEditText.setText("\u00A3"
									+ Constants.getStandard((int) loanValue + ""));
					}
				}
			}
		});

		paymentEditText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if ("".equals(paymentEditText.getText().toString())
						|| paymentEditText.getText() == null)
				{
					return;
				}
				else
				{
					// Term text loses its spaces, "Years" and the letters Y, e, a, r and s, so
					// both "25 Years" and "1 Year" reduce to their digits.
					double paymentValue = Double.parseDouble(paymentEditText.getText()
							.toString().replace(" ", "")
							.replace("Years", "")
							.replaceAll("Y", "")
							.replaceAll("e", "")
							.replaceAll("a", "")
							.replaceAll("r", "")
							.replaceAll("s", "")
							.replace(".", ""));
					if (paymentValue == 0)
						paymentEditText.setText("");
					else
						paymentEditText.setText((int) paymentValue + "");

				}
			}
		});


		paymentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@SuppressWarnings("static-access")
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					double paymentValue = Double.parseDouble(paymentEditText.getText()
							.toString().replace(" ", "")
							.replace("Years", "")
							.replaceAll("Y", "")
							.replaceAll("e", "")
							.replaceAll("a", "")
							.replaceAll("r", "")
							.replaceAll("s", "")
							.replace(".", ""));
					if (paymentValue == 0)
						paymentEditText.setText("");
					else
						paymentEditText.setText((int) paymentValue + "");
				}
				else
				{
					if ("".equals(paymentEditText.getText().toString())
							|| paymentEditText.getText() == null)
					{
						// An empty term shows "0 Year", the same text initData starts with.
						paymentEditText.setText("0 Year");
					}
					else
					{
						double paymentValue = Double.parseDouble(paymentEditText
								.getText()
								.toString()
								.replace(" ", "")
								.replace("Years", "")
								.replaceAll("Y", "")
								.replaceAll("e", "")
								.replaceAll("a", "")
								.replaceAll("r", "")
								.replaceAll("s", "")
								.replace(".", ""));
						// As with the loan field, this can run seekBarStateChange before the text
						// below is written.
						PaymentSeekBar.setProgress((int) paymentValue);
						// Terms of 30 or more show "30 Years"; 0 and 1 take the singular "Year"
						// and all others "Years", so 12 shows "12 Years".
						if (paymentValue >= 30)
							paymentEditText.setText("30 Years");
						else if ((int) paymentValue == 0
								|| (int) paymentValue == 1)
							paymentEditText.setText((int) paymentValue
									+ " Year");
						else
							paymentEditText.setText((int) paymentValue
									+ " Years");
					}
				}
			}
		});

		interestEditText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if ("".equals(interestEditText.getText().toString())
						|| interestEditText.getText() == null)
				{
					return;
				}
				else
				{
					// A "%" text is there when the seek bar moved while the field had focus.
					double interestValue = getInterestHundredths();
					if (interestValue == 0)
						interestEditText.setText("");
					else
						interestEditText.setText((int) interestValue + "");
				}
			}
		});
		interestEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@SuppressWarnings("static-access")
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// While edited, the rate is shown in hundredths, so "5.25%" becomes 525.
					double interestValue = getInterestHundredths();
					if (interestValue == 0)
						interestEditText.setText("");
					else
						interestEditText.setText((int) interestValue + "");
				}
				else
				{
					if ("".equals(interestEditText.getText().toString())
							|| interestEditText.getText() == null)
					{
						// An empty rate shows "0.00%", which getInterestHundredths reads back as
						// 0.
						interestEditText.setText("0.00%");
					}
					else
					{
						// The value is read in hundredths: 525, or "5.25%" when the seek bar moved
						// while the field had focus, sets the seek bar to 525 and shows "5.25%".
						// Values of 1500 or more show as "15.0%".
						double interestValue = getInterestHundredths();
						InterestSeekBar.setProgress((int) interestValue);
						if (interestValue >= 1500)
							interestEditText.setText("15.0%");
						else
							interestEditText.setText((interestValue / 100)
									+ "%");
					}
				}
			}
		});
	}

	/**
	 * The rate field's value in hundredths of a percent, the scale the interest seek bar uses: a
	 * shown rate such as "5.25%" or "4.5%" becomes 525 or 450, and a text already in hundredths,
	 * such as 450, stays as it is.
	 */
	private double getInterestHundredths()
	{
		String strInterest = interestEditText.getText().toString();
		double interestValue = Double.parseDouble(strInterest.replace("%", "")
				.replace(" ", ""));
		// Rounding instead of truncating matters: 4.35 * 100 is 434.99999999999994 in double
		// arithmetic, and callers' (int) casts would otherwise give 434.
		if (strInterest.contains("%"))
			interestValue = Math.round(interestValue * 100);
		return interestValue;
	}

	// SeekBarListener
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// Releasing the thumb repeats the update for the final position.
			seekBarStateChange(seekBar);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
			// This runs for programmatic setProgress calls as well as drags, so the focus
			// listeners' setProgress calls also recalculate.
			seekBarStateChange(seekBar);
		}
	};

	// onKeyListener
	View.OnKeyListener onKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			// Each case reads the edited field and moves its seek bar to match, which through
			// onProgressChanged recalculates the results.
			switch (v.getId())
			{
			case R.id.Loan_EditText:
				loanValue = Double
						.parseDouble(loanEditText.getText().toString().replace(
								"\u00A3", "").replaceAll(",", "")
								.replace(" ", "").replace(".", ""));
				loanSeekBar.setProgress((int) loanValue);
				break;
			case R.id.Payment_EditText:
				paymentValue = Double.parseDouble(paymentEditText.getText()
						.toString().replace(" ", "")
						.replace("Years", "")
						.replaceAll("Y", "")
						.replaceAll("e", "")
						.replaceAll("a", "")
						.replaceAll("r", "")
						.replaceAll("s", "")
						.replace(".", ""));
				PaymentSeekBar.setProgress((int) paymentValue);
				break;
			case R.id.Interest_EditText:
				// Removing "%" and the dot turns "5.25%" into 525, the hundredths scale of the
				// rate seek bar.
				interestValue = Double.parseDouble(interestEditText.getText()
						.toString().replace("%", "").replace(" ", "")
						.replace(".", ""));
				InterestSeekBar.setProgress((int) interestValue);
				break;
			}
			// Returning false leaves the key event unconsumed, so the EditText still handles the
			// key as usual.
			return false;
		}
	};

	/**
	 * Reads the loan and rate fields into loanValue and interestValue, then derives interestOnly;
	 * paymentValue is not touched here and must already be set by the caller.
	 */
	private void calculateInterestData()// 计算利率
	{
		String strloan = loanEditText.getText().toString();
		strloan = strloan + " ";
		if ("".equals(loanEditText.getText().toString())
				|| loanEditText.getText() == null)
		{
			loanValue = 0;
		}
		else
		{
			// The pound sign, commas and dots become spaces, and all spaces are then removed, so
			// "£120,000" reads as 120000.
			loanValue = Double
					.parseDouble(strloan.replace("\u00A3", " ")
							.replace(",", " ").replace(".", " ")
							.replaceAll(" ", ""));
			// A typed amount above the loan seek bar's maximum counts as that maximum, as shown.
			if (loanValue > 2000000)
				loanValue = 2000000;
		}
		if ("".equals(interestEditText.getText().toString())
				|| interestEditText.getText() == null)
		{
			interestValue = 0;
		}
		else
		{
			interestValue = Double.parseDouble((interestEditText.getText()
					.toString()
					+ " ")
					.replace("%", " ")
					.replace(",", " ")
					.replaceAll(" ", ""));
			// Brings the rate to a percentage. An edit value in hundredths such as 525 or 5 becomes
			// 5.25 or 0.05, 1500 and above becomes 15, and a shown rate such as "5.25%" is kept.
			if (!interestEditText.getText().toString().contains("%") && interestValue < 1500)
				interestValue = interestValue / 100;
			if (interestValue >= 1500)
				interestValue = 15;
		}

		// Monthly interest at the annual percentage rate: 120,000 at 5% gives 1200 * (5 / 12) =
		// 500.00.
		interestOnly = (loanValue / 100)
				* (interestValue / 12);
		DecimalFormat formart = new DecimalFormat("0.00");
		// Rounds to two decimals by formatting and parsing back; DecimalFormat rounds half-even by
		// default.
		interestOnly = Double.parseDouble(formart.format(interestOnly));
	}

	/**
	 * Turns interestOnly into the repayment figure, using interestValue as a percentage and
	 * paymentValue as a count of years, and writes it to the repayments field.
	 */
	private void calculateRepaymentsData()// 计算还款
	{
		// Repayments are computed only when all three inputs are non-zero; otherwise they are 0.
		if (interestOnly != 0 && loanValue != 0 && paymentValue != 0)
		{
			// Divides interestOnly by 1 - (1 / (1 + r))^n, with r = interestValue / 100 and n =
			// paymentValue; 500 at 5% over 10 years gives 500 / (1 - 1/1.05^10) ≈ 500 / 0.38609 ≈
			// 1295.04.
			rePayments = interestOnly
					* (1 / (1 - Math.pow((1 / (interestValue / 100 + 1)),
							paymentValue)));
			DecimalFormat formart = new DecimalFormat("0.00");
			rePayments = Double.parseDouble(formart.format(rePayments));
		}
		else
		{
			rePayments = 0;
		}
		if (interestOnly == 0 && loanValue == 0 && paymentValue == 0)
		{
			rePayments = 0;
			interestOnly = 0;
		}
		// seekBarStateChange, the only caller shown, follows this with addCommas, which replaces
		// this text.
		rePaymentsEditText.setText("\u00A3"
				+ (rePayments + ""));
	}

	private void seekBarStateChange(SeekBar seekBar)
	{
		int progress = seekBar.getProgress();
		switch (seekBar.getId())
		{
		case R.id.Loan_SeekBar:
			// Snaps the loan to whole thousands, so 123,456 becomes 123000.
			progress = ((progress) / 1000) * 1000;
			calculateInterestData();
			String pro = String.valueOf(progress);
			StringBuffer progreStr = Constants.getStandard(pro);
			loanEditText.setText("\u00A3" + progreStr);
			calculateRepaymentsData();
			addCommas();
			break;
		case R.id.Payment_SeekBar:
			// The term is read from the field's current text and capped at 30 before the field is
			// rewritten with the bar's progress.
			if ("".equals(paymentEditText.getText().toString())
					|| paymentEditText.getText() == null)
			{
				paymentValue = 0;
			}
			else
			{
				paymentValue = Double.parseDouble(paymentEditText.getText()
						.toString().replace(" ", "")
						.replace("Years", "")
						.replaceAll("Y", "")
						.replaceAll("e", "")
						.replaceAll("a", "")
						.replaceAll("r", "")
						.replaceAll("s", "")
						.replace(".", ""));
				// A typed term above 30 years counts as 30, as shown.
				if (paymentValue > 30)
					paymentValue = 30;
			}
			calculateInterestData();
			if (progress == 0 || progress == 1)
				paymentEditText.setText(progress + " Year");
			else
				paymentEditText.setText(progress + " Years");
			calculateRepaymentsData();
			addCommas();
			break;
		case R.id.Interest_SeekBar:
			// Snaps the rate to steps of 5 hundredths, so 527 becomes 525 and shows "5.25%"; 500
			// shows "5.0%" because the double is printed as is.
			progress = ((progress) / 5) * 5;
			calculateInterestData();
			double progre = (progress) / 100.0;
			interestEditText.setText(progre + "%");
			calculateRepaymentsData();
			addCommas();
			break;
		}
	}

	/**
	 * interestOnlyEditText rePaymentsEditText 添加逗号
	 */
	public void addCommas()
	{
		// Both results are cast to int, so pence are dropped: 1295.04 shows as "£" followed by the
		// getStandard text for 1295.
		StringBuffer isb = Constants.getStandard(
				String.valueOf((int) interestOnly));
		StringBuffer rsb = Constants.getStandard(
				String.valueOf((int) rePayments));
		interestOnlyEditText.setText("\u00A3" + isb.toString());
		rePaymentsEditText.setText("\u00A3" + rsb.toString());
	}
}
