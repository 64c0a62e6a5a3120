import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
* Texts read from a resource: a line "[Name]" starts the text stored
* under that name, and the lines after it, up to the next name, blank ones too, are its text.
*/
public final class TextResource
{
	/**
	 * Maps each name to its text, read only through getText.
	 */
	private Hashtable texts = new Hashtable();

	public TextResource(String resource)
	{
		String name = null;
		StringBuffer text = new StringBuffer();

		try
		{
			InputStream in = this.getClass().getResourceAsStream(resource);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1)
			{
				bytes.write(c);
			}
			in.close();

			// The closing "[]" line stores the last name's text, and the added newline ends a last
			// line that had none.
			String all = new String(bytes.toByteArray(), "UTF-8") + "\n[]\n";
			int start = 0;
			int end;
			while ((end = all.indexOf('\n', start)) != -1)
			{
				// Trimming strips a trailing carriage return and any indentation, so stored lines
				// keep neither.
				String line = all.substring(start, end).trim();
				start = end + 1;
				if (line.startsWith("[") && line.endsWith("]"))
				{
					// Lines before the first name belong to no text and are dropped.
					if (name != null)
					{
						this.texts.put(name, text.toString());
					}
					name = line.substring(1, line.length() - 1);
					text.setLength(0);
				}
				else
				{
					text.append(line).append('\n');
				}
			}
		}
		catch (Exception e)
		{
			// A missing resource fails here before any text is stored, so every getText then
			// returns "".
			System.out.println("Error in reading " + resource + " : " + e);
		}
	}

	public final String getText(String name)
	{
		String text = (String)this.texts.get(name);
		return text == null ? "" : text;
	}
}
