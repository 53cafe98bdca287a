/*
 * Reads an XML document into a flat Properties map, hands that map to the
 * LdapConfigurationProperties constructor and keeps a reference to it, then writes the same map
 * back as XML. Every non-remote child of an element adds one key, and every remote child recurses
 * into its own instance with its own map, kept in document order. Writing builds a new document
 * from these maps, so only keys and remotes survive a round trip.
 */
package com.lanbelor.ldap.connection.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The XML form of the LDAP configuration. The root element holds one element for each key of
 * {@link LdapConfigurationProperties}; each nested &lt;remote&gt; element is a remote node of the
 * same form.
 */
public class LdapConfigurationXml
extends LdapConfigurationProperties
{
	private static final long serialVersionUID = -2587129071634418402L;

	private File resource = null;
	private Properties properties = null;
	private List<LdapConfigurationXml> remotes = new ArrayList<LdapConfigurationXml>();

	public LdapConfigurationXml(
			File file
			)
					throws Exception
	{
		// The InputStream constructor closes the stream after parsing.
		this( new FileInputStream( file ) );

		// Set after loading so writeConfig() writes back to the same file.
		resource = file;
	}

	public LdapConfigurationXml(
			InputStream input
			)
					throws Exception
	{
		// The root element's own name is not checked; only its children are read.
		this( DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( input ).getDocumentElement(), new Properties() );
		input.close();
	}

	private LdapConfigurationXml(
			Element element,
			Properties properties
			)
	{
		// The map is passed to the superclass while still empty and filled by the loop below.
		super( properties );
		this.properties = properties;

		for ( Node child = element.getFirstChild(); child != null; child = child.getNextSibling() ) {
			// Whitespace text, comments and other non-element nodes between elements are skipped.
			if ( child.getNodeType() != Node.ELEMENT_NODE ) {
				continue;
			}

			if ( child.getNodeName().equals( "remote" ) ) {
				// Each remote gets a fresh Properties, so its keys never mix into the parent's;
				// remotes nested inside a remote recurse the same way.
				remotes.add( new LdapConfigurationXml( (Element)child, new Properties() ) );
			}
			else {
				// A repeated element name overwrites the earlier value, so two host elements keep
				// the second one.
				properties.setProperty( child.getNodeName(), child.getTextContent().trim() );
			}
		}
	}

	@Override
	public LdapConfiguration getRemoteNode(
			int index
			)
	{
		// An index outside 0 to getRemoteNodesLength()-1 throws IndexOutOfBoundsException from the
		// list.
		return remotes.get( index );
	}

	@Override
	public int getRemoteNodesLength()
	{
		return remotes.size();
	}

	@Override
	public boolean hasRemoteNodes()
	{
		return !remotes.isEmpty();
	}

	@Override
	public void writeConfig()
					throws FileNotFoundException,
					IOException
	{
		if ( resource == null ) {
			// Only the File constructor sets resource, so an instance read from a stream must use
			// the stream overload.
			throw new IOException( "File resource is null, cannot write XML. Use 'writeConfig( OutputStream stream )'" );
		}

		try ( OutputStream stream = new FileOutputStream( resource ) ) {
			writeConfig( stream );
		}
	}

	@Override
	public void writeConfig(
			OutputStream stream
			)
					throws FileNotFoundException,
					IOException
	{
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// The root is always named ldap, whatever name the parsed document used.
			document.appendChild( toElement( document, "ldap" ) );

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
			transformer.transform( new DOMSource( document ), new StreamResult( stream ) );
		}
		catch ( Exception e ) {
			// Parser and transformer failures are wrapped, so callers see only IOException.
			throw new IOException( e );
		}
	}

	private Element toElement(
			Document document,
			String name
			)
	{
		Element element = document.createElement( name );

		// TreeSet sorts the keys, so the output order is alphabetical whatever order they were
		// read in.
		for ( String key : new TreeSet<String>( properties.stringPropertyNames() ) ) {
			Element value = document.createElement( key );
			value.setTextContent( properties.getProperty( key ) );
			element.appendChild( value );
		}

		// Remotes follow all the keys, named remote, in the order they were read.
		for ( LdapConfigurationXml remote : remotes ) {
			element.appendChild( remote.toElement( document, "remote" ) );
		}

		return element;
	}
}
