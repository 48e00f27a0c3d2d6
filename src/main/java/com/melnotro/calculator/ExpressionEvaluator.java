package com.melnotro.calculator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Evaluates a mathematical/algebraic expression.
 */

public final class ExpressionEvaluator {
	
	/**
	 * Any value other than "DEG" makes the trigonometric functions work in radians.
	 */
	String angleMode = "";
	DecimalFormatSymbols symbols = new DecimalFormatSymbols();
	String precision = "8";
	
	/**
	 * Parses a number, falling back to 1 if the text is not a number.
	 * @param text The text to parse
	 */
	private static double parseOrOne(String text) {
		double result;
		
		// Default for text that is not a number, such as a bracket letter or a missing operand, so
		// the operation still runs with 1.
		result = 1;
		try {
			result = Double.parseDouble(text);
		} catch (NumberFormatException nfe1) {}
		
		return result;
	}

	/**
	 * Performs an operation between two doubles or an unary operation (sin, cos, tan etc.).
	 */
	private void applyOperator(String operator, List list, int i) {	
		int j, k;
		double operand1, operand2, operationResult;
		
		operationResult = 0;
		
		// Callers pass the index from indexOf, so this holds for every call from
		// applyAllOperators.
		if(((String)list.get(i)).equals(operator)) {

			// if we found the index, store arguments of the operator
			// If no argument is found, default value of 1 is used
			if((i - 1) == -1 || (operator.equals("\u2013") && list.get(i-1).equals("+"))) {
				// Operator at the start of the list, or a minus right after "+": operand1 is 1 (0
				// for a minus, so it negates) and removal starts at the operator itself.
				j = i;
				operand1 = operator.equals("\u2013") ? 0 : 1;
			} else {
				operand1 = parseOrOne((String)list.get(i-1));
				j = i - 1;
			}
			// Operator at the end of the list: operand2 is 1 and removal ends at the operator
			// itself.
			if((i + 1) == list.size()) {
				operand2 = 1;
				k = list.size() - 1;
			} else {
				operand2 = parseOrOne((String)list.get(i+1));
				k = i + 1;
			}

			// The following code checks which operator we are starting with 
			// since there are different arguments and operations to perform.
			// It performs the operation with the arguments that were identified
			// earlier.

			if (operator.equals("b")) {
				// Functions use only operand2. The "0" that evaluate puts before each function is
				// consumed as operand1, so "0", "s", "30" collapses to the single result sin(30).
				operationResult = Math.log10(operand2);
			}
			else if (operator.equals("n")) {
				operationResult = Math.log(operand2);
			}
			else if (operator.equals("m")) {
				operationResult = Math.exp(operand2);
			}
			else if (operator.equals("s")) {
				operationResult = Math.sin((angleMode.equals("DEG")) ? Math.toRadians(operand2) : operand2);
			}
			else if (operator.equals("c")) {
				operationResult = Math.cos((angleMode.equals("DEG")) ? Math.toRadians(operand2) : operand2);
				// In degrees, cos(toRadians(90)) gives about 6.1e-17 instead of 0, so 90 and 270
				// are set to exactly 0.
				if (angleMode.equals("DEG") && ((operand2 == 90) || (operand2 == 270)))
					operationResult = 0;
			}
			else if (operator.equals("t")) {
				if (angleMode.equals("DEG")) {
					// In degrees, 90 and 270 give NaN instead of the very large value Math.tan
					// would return.
					if ((operand2 == 90) || (operand2 == 270))
						operand2 = Double.NaN;
					else operand2 = Math.toRadians(operand2);
				}
				operationResult = Math.tan(operand2);
			}
			else if (operator.equals("q")) {
				operationResult = (angleMode.equals("DEG")) ? Math.toDegrees(Math.asin(operand2)) : Math.asin(operand2);
			}
			else if (operator.equals("w")) {
				operationResult = (angleMode.equals("DEG")) ? Math.toDegrees(Math.acos(operand2)) : Math.acos(operand2);
			}
			else if (operator.equals("e")) {
				operationResult = (angleMode.equals("DEG")) ? Math.toDegrees(Math.atan(operand2)) : Math.atan(operand2);
			}
			else if (operator.equals("l")) {
				operationResult = Math.log(operand2);
			}
			else if (operator.equals("%")) {
				// Percent of the left operand, e.g. 200 % 5 gives 10.
				operationResult = operand1 * (operand2/100);
			}
			else if (operator.equals("\u221a")) {
				operationResult = Math.sqrt(operand2);
			}
			else if (operator.equals("^")) {
				operationResult = Math.pow(operand1, operand2);
			}
			else if (operator.equals("v")) {
				// Squares the left operand. The right operand is the dummy 0 that evaluate places
				// after "²".
				operationResult = operand1 * operand1;
			}
			else if (operator.equals("/")) {
				operationResult = operand1/operand2;
			}
			else if (operator.equals("*")) {
				operationResult = operand1*operand2;
			}
			else if (operator.equals("\u2013")) {
				operationResult = operand1-operand2;
			}
			else if (operator.equals("+")) {
				operationResult = operand1+operand2;
			}

			// The result goes in after the right operand. Removing k down to j then shifts it to
			// index j, e.g. [2,*,3] becomes [2,*,3,6.0] and then [6.0].
			list.add(k + 1, String.valueOf(operationResult));

			// remove the used arguments and operator
			while (k >= j) {
				list.remove(k--);
			}
		}
	}
	
	/**
	 * Administrates which operations to identify and to do in what order.
	 * @param list An instance of the List interface
	 */
	private void applyAllOperators(List list) {
		// exponential and logarithm functions first
		while(list.indexOf("m") >= 0) applyOperator("m", list, list.indexOf("m"));
		while(list.indexOf("b") >= 0) applyOperator("b", list, list.indexOf("b"));
		while(list.indexOf("n") >= 0) applyOperator("n", list, list.indexOf("n"));

		// then the remaining functions, percent, root, power and square
		while(list.indexOf("s") >= 0) applyOperator("s", list, list.indexOf("s"));
		while(list.indexOf("c") >= 0) applyOperator("c", list, list.indexOf("c"));
		while(list.indexOf("t") >= 0) applyOperator("t", list, list.indexOf("t"));
		while(list.indexOf("q") >= 0) applyOperator("q", list, list.indexOf("q"));
		while(list.indexOf("w") >= 0) applyOperator("w", list, list.indexOf("w"));
		while(list.indexOf("e") >= 0) applyOperator("e", list, list.indexOf("e"));
		while(list.indexOf("l") >= 0) applyOperator("l", list, list.indexOf("l"));
		while(list.indexOf("%") >= 0) applyOperator("%", list, list.indexOf("%"));
		while(list.indexOf("√") >= 0) applyOperator("√", list, list.indexOf("√"));
		while(list.indexOf("^") >= 0) applyOperator("^", list, list.indexOf("^"));
		while(list.indexOf("v") >= 0) applyOperator("v", list, list.indexOf("v"));

		// basic arithmetic last
		while(list.indexOf("/") >= 0) applyOperator("/", list, list.indexOf("/"));
		while(list.indexOf("*") >= 0) applyOperator("*", list, list.indexOf("*"));
		while(list.indexOf("–") >= 0) applyOperator("–", list, list.indexOf("–"));
		while(list.indexOf("+") >= 0) applyOperator("+", list, list.indexOf("+"));
	}
		
	/**
	 * Tells if a group should be skipped or not.
	 * @param list An instance of the List interface
	 * @param i An integer which refers to the index of the opening bracket
	 */
	private static boolean scanGroupFlag(List list, int i) {

		// Returns true only for a bracket at index 0 that is directly followed by another "o".
		// That outer bracket is then skipped so the inner group is taken. Any other index returns
		// false.
		boolean flag = false;
		
		// only a bracket at index 0 gets its following token inspected
		while(i == 0) {
			try {
				i += 1;
				if (list.get(i).equals("o")) flag = true;
				if (list.get(i).equals("p")) flag = false;
			} catch (IndexOutOfBoundsException e) {
				flag = false;
			}
		}

		return flag;
	}
	
	/**
	 * Translates ASCII expressions into single-character operator tokens
	 * and then uses applyAllOperators and applyOperator
	 * to receive a result and returns this result to the user.
	 * Checks for existance of a x variable and replaces it with a value.
	 * @param input A mathematical or algebraic expression
	 * @param x A value that you want to put into a x variable in your expression.
	 * @return result The result of the input expression.
	 */
	public final String evaluate(String input, String x) {
		String result = null;
		
		// no expression to evaluate - return error
		if(input == null) {
			// A null or blank expression gives "NaN".
			return "NaN";
		}

		// blank expression - return error
		input = input.trim();
		if(input.equals(""))
			return "NaN";
		
		// If the number of left parentheses and right parentheses doesn't match
		// we automatically put enough right parentheses at the end of the string:

		int leftParentheses = input.length() - input.replace("(", "").length();
		int rightParentheses = input.length() - input.replace(")", "").length();

		// Appends the missing ")" characters, e.g. "(2+3" becomes "(2+3)". Surplus ")" characters
		// are left as they are.
		for(int i=0;i<leftParentheses - rightParentheses;i++)
			input += ")";

		// Here we replace all functions with single-character operators since the code
		// can't handle operators of more than one character. A leading 0 serves as a
		// dummy left operand. For parentheses the letters o and p are used.
		input = input.replaceAll("[(]","o");
		input = input.replaceAll("[)]","p");
		input = input.replaceAll("log","0b");
		input = input.replaceAll("√","0√");
		input = input.replaceAll("²","v0");	// need an argument
		// replace, not replaceAll: as a regex, "e^" would need a line start after "e" and never
		// match.
		input = input.replace("e^","0m");
		input = input.replaceAll("ln","0n");
		input = input.replaceAll("π", Double.toString(Math.PI));  
		// "asin", "acos" and "atan" must be replaced before "sin", "cos" and "tan". Otherwise
		// their tails would be rewritten first.
		input = input.replaceAll("asin","0q");
		input = input.replaceAll("acos","0w");
		input = input.replaceAll("atan","0e");
		input = input.replaceAll("sin","0s");
		input = input.replaceAll("cos","0c");
		input = input.replaceAll("tan","0t");
		input = input.replaceAll("log","0l");
		if(x!="false")
			input = input.replaceAll("x",x);

		// Then we use a StringTokenizer to put everything into a list
		// After that we group everything into sub lists if there are opening and closing parentheses
		// At last, we process this list.
		StringTokenizer st = new StringTokenizer(input, "+–*/^%sctqwelbmnop√v", true);
		List preList = new ArrayList(st.countTokens());
		int subCount = st.countTokens();
		List subList = new ArrayList(subCount);
		int i;
		int closingIndex = -1;
		int openingIndex = 0;
		boolean contained;

		while(st.hasMoreTokens()) {
			preList.add(st.nextToken().trim());
		}

		// Each pass reduces one bracket group. For 2*(3+4), the tokens 2,*,o,3,+,4,p have subList
		// 3,+,4 and openingIndex 2. Inserting 7.0 at index 2 is followed by four removals at index
		// 3 and then removal of the "p", leaving 2,*,7.0.
		while(preList.indexOf("o") >= 0) {
			contained = false;
			
			// if there are parentheses, find matching pairs and process them
			i = 0;
			boolean end = false;
			
			while(!end) {
				try {
					// The scan stops just before the first "p". closingIndex then points one past
					// that "p".
					if (preList.get(i + 1).equals("p")) {
						closingIndex = i + 2;
						end = true;
					}
				} catch (IndexOutOfBoundsException e) {
					end = true;
				}
				
				if((preList.get(i).equals("o")) && !contained) {
					if(!scanGroupFlag(preList, i)) {
						openingIndex = i;
						contained = true;
					}
				}
				else if(preList.get(i).equals("o")) {
					// a nested bracket starts the innermost group again
					openingIndex = i;
					subList.clear();
				}
				else if(contained) subList.add(preList.get(i));
				i++;
			}

			// evaluate the group and put its result in front of the group in the master list
			applyAllOperators(subList);
			if (subList.size() == 1) {
				preList.add(openingIndex, subList.get(0));
			} else {
				// A group that does not reduce to one token makes the whole result empty.
				return "";
			}
			
			// then, we remove the tokens of the evaluated group
			i = openingIndex + 1;
			while(i < closingIndex) {
				try {
					preList.remove(openingIndex + 1);
				} catch (IndexOutOfBoundsException e) {
					return "Error in expression";
				}
				i++;
			}
			openingIndex = preList.indexOf("p");
			preList.remove(openingIndex);
			
			int loopSize = preList.size();
			subList = new ArrayList(loopSize);
		}
		
		// at last, after the parentheses have been processed, just apply all operators and return the result
		applyAllOperators(preList);
		
		if (preList.size() == 1) {
			result = (String) preList.get(0);
			// Commas become dots because Double.parseDouble accepts only a dot.
			result = result.replaceAll(",",".");
		}
		else return "Error in expression";
		
		// round to the configured number of decimals
		Double number = 0.0;
		try {
			number = Double.parseDouble(result);
			DecimalFormat form = new DecimalFormat("#.########", symbols);
			DecimalFormat form2 = new DecimalFormat("#.#########", symbols);
			DecimalFormat form3 = new DecimalFormat("#.##########", symbols);
			DecimalFormat form4 = new DecimalFormat("#.###########", symbols);
			DecimalFormat form5 = new DecimalFormat("#.############", symbols);
			DecimalFormat form6 = new DecimalFormat("#.#############", symbols);
			DecimalFormat form7 = new DecimalFormat("#.##############", symbols);
			
			String formatted = "";
			String resultString = String.valueOf(number);
			// precision picks 8 to 14 optional decimals, e.g. 1/3 at 8 gives 0.33333333. Any other
			// value leaves formatted unparsable, so the unrounded result is returned.
			if(precision.equals("8")) {
				formatted = form.format(Double.parseDouble(resultString));
			} else if(precision.equals("9")) {
				formatted = form2.format(Double.parseDouble(resultString));
			} else if(precision.equals("10")) {
				formatted = form3.format(Double.parseDouble(resultString));
			} else if(precision.equals("11")) {
				formatted = form4.format(Double.parseDouble(resultString));
			} else if(precision.equals("12")) {
				formatted = form5.format(Double.parseDouble(resultString));
			} else if(precision.equals("13")) {
				formatted = form6.format(Double.parseDouble(resultString));
			} else if(precision.equals("14")) {
				formatted = form7.format(Double.parseDouble(resultString));
			}
			// symbols follow the default locale, which may use a comma as the decimal separator.
			formatted = formatted.replaceAll(",",".");
			number = Double.parseDouble(formatted);
			result = String.valueOf(number);
		} catch (NumberFormatException ne1) {}

		return result;
	}
}
