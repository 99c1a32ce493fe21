/*
 * Stand-in for the cloud back end (see CloudStubServer): the receipts its FileRendererServlet renders.
 * Invoice_<facilityId>_<orderId>.pdf is the customer receipt and KitchenInvoice_<facilityId>_<orderId>.pdf
 * the kitchen ticket of the order the store keeps under that server order id (the store holds one
 * restaurant, so the order id alone names the order): a one-page PDF of text lines with the order's
 * items, their quantities and options, and on the receipt the prices and totals.
 */
package standin.cloud;

import static standin.cloud.CloudStore.dbl;
import static standin.cloud.CloudStore.str;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CloudReceipts {

	private static final Pattern FILE_NAME = Pattern.compile("(Kitchen)?Invoice_(\\d+)_(\\d+)\\.pdf");

	private CloudReceipts() {
	}

	/** The PDF the file name asks for, or null when it names no order the store holds. */
	static byte[] render(CloudStore store, String fileName) {
		Matcher m = FILE_NAME.matcher(String.valueOf(fileName));
		JsonObject order = m.matches() ? store.find("orders", "orderId", m.group(3)) : null;
		if (order == null) {
			return null;
		}
		boolean kitchen = m.group(1) != null;
		List<String> lines = new ArrayList<>();
		lines.add(str(store.restaurant(), "restName"));
		lines.add((kitchen ? "Kitchen ticket - Order #" : "Receipt - Order #") + str(order, "displayOrderId")
				+ " " + str(order, "deliveryTypeDesc"));
		lines.add("");
		for (JsonObject line : CloudCustomerActions.objects(order, "lines")) {
			if ("OC".equals(str(line, "orderDetailStatus"))) {
				continue;
			}
			double qty = dbl(line, "menuQuantity");
			double each = dbl(line, "price");
			List<String> options = new ArrayList<>();
			for (JsonObject option : CloudCustomerActions.objects(line, "listOptions")) {
				each += dbl(option, "price");
				options.add("   " + str(option, "menuOption"));
			}
			String item = (qty == Math.rint(qty) ? String.valueOf((long) qty) : String.valueOf(qty)) + " x " + str(line, "itemName");
			lines.add(kitchen ? item : item + "   " + money(qty * each));
			lines.addAll(options);
		}
		if (!kitchen) {
			double tax = dbl(order, "taxAmount") + dbl(order, "cgstAmount") + dbl(order, "sgstAmount") + dbl(order, "serviceTaxAmount");
			double discount = dbl(order, "discountAmt") + dbl(order, "loyaltiAmtApplied");
			double extras = dbl(order, "tipAmount") + dbl(order, "gratuityAmt") + dbl(order, "deliveryCharges");
			lines.add("");
			lines.add("Subtotal   " + money(dbl(order, "totalAmount")));
			if (discount > 0) {
				lines.add("Discount   -" + money(discount));
			}
			lines.add("Tax   " + money(tax));
			if (dbl(order, "gratuityAmt") > 0) {
				lines.add("Gratuity   " + money(dbl(order, "gratuityAmt")));
			}
			if (dbl(order, "tipAmount") > 0) {
				lines.add("Tip   " + money(dbl(order, "tipAmount")));
			}
			if (dbl(order, "deliveryCharges") > 0) {
				lines.add("Delivery   " + money(dbl(order, "deliveryCharges")));
			}
			lines.add("Total   " + money(dbl(order, "totalAmount") - discount + tax + extras));
		}
		return pdf(lines);
	}

	private static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	/** A one-page PDF (receipt-roll wide) that shows the lines in Courier, one under another. */
	private static byte[] pdf(List<String> lines) {
		int height = 40 + 14 * lines.size();
		StringBuilder text = new StringBuilder("BT /F1 9 Tf 14 TL 12 " + (height - 24) + " Td\n");
		for (String line : lines) {
			text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
		}
		text.append("ET\n");
		byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 226 " + height + "] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>",
				"<< /Length " + content.length + " >>\nstream\n" + new String(content, StandardCharsets.ISO_8859_1) + "endstream"};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format(Locale.US, "%010d 00000 n \n", out.size()));
			write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int xrefAt = out.size();
		write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefAt + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
		out.write(bytes, 0, bytes.length);
	}
}
