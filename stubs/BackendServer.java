/*
 * Stand-in for the show's backend, which can't be had. It serves the news sections and the
 * schedule from the data files in stubs/data (read again on every request, so they can be edited
 * while it runs), counts each PUT vote for the team it names and answers the score from those
 * counts. Start it from the project root: java stubs/BackendServer.java [port] [data folder]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer
{
	public static final int DEFAULT_PORT = 8765;

	static final Pattern TEAM_NAME = Pattern.compile( "\"name\"\\s*:\\s*\"([^\"]*)\"" );

	/** Each request path that serves a data file, and that file. */
	static final Map<String, String> DATA_FILES = new HashMap<>();
	static
	{
		DATA_FILES.put( "/news/program_date", "program_date.json" );
		DATA_FILES.put( "/news/games", "games.json" );
		DATA_FILES.put( "/news/performers", "performers.json" );
		DATA_FILES.put( "/news/extra", "extra_news.json" );
		DATA_FILES.put( "/schedule", "schedule.json" );
	}

	/** The teams in the score's order, with their colours and votes. */
	final Map<String, String> m_colours = new LinkedHashMap<>();
	final Map<String, Integer> m_votes = new HashMap<>();
	final File m_dataFolder;
	final HttpServer m_server;

	public BackendServer( int port, File dataFolder ) throws IOException
	{
		m_colours.put( "red", "#E74C43" );
		m_colours.put( "white", "#FFFFFF" );
		m_dataFolder = dataFolder;
		m_server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), port ), 0 );
		// No executor: one thread answers the requests in the order they came, so a vote is
		// counted before the score that is asked for after it.
		m_server.createContext( "/", this::handle );
		m_server.start();
	}

	public void stop()
	{
		m_server.stop( 0 );
	}

	void handle( HttpExchange exchange ) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String name = DATA_FILES.get( path );
		File file = name == null ? null : new File( m_dataFolder, name );

		if( path.equals( "/vote" ) && exchange.getRequestMethod().equals( "PUT" ) )
			answer( exchange, vote( readBody( exchange.getRequestBody() ) ) ? 200 : 400, "" );
		else if( path.equals( "/score" ) )
			answer( exchange, 200, score() );
		else if( file != null && file.isFile() )
			answer( exchange, 200, new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 ) );
		else if( path.equals( "/" ) )
			answer( exchange, 200, "" );
		else
			answer( exchange, 404, "" );
	}

	/** The whole body; one that ends before its last chunk fails the request, and no vote counts. */
	static String readBody( InputStream in ) throws IOException
	{
		return new String( in.readAllBytes(), StandardCharsets.UTF_8 );
	}

	/** Counts a vote for the team the body names; a team it doesn't know changes nothing. */
	synchronized boolean vote( String body )
	{
		Matcher name = TEAM_NAME.matcher( body );
		if( !name.find() || !m_colours.containsKey( name.group( 1 ) ) )
			return false;
		m_votes.merge( name.group( 1 ), 1, Integer::sum );
		return true;
	}

	/**
	 * Each team under a one-character key, its first letter: {"R":{"Color":"#E74C43","Name":"red",
	 * "Score":2},"W":{...}}, written without spaces.
	 */
	synchronized String score()
	{
		StringBuilder json = new StringBuilder( "{" );
		for( Map.Entry<String, String> team : m_colours.entrySet() )
		{
			String name = team.getKey();
			if( json.length() > 1 )
				json.append( ',' );
			json.append( String.format( "\"%c\":{\"Color\":\"%s\",\"Name\":\"%s\",\"Score\":%d}",
					Character.toUpperCase( name.charAt( 0 ) ), team.getValue(), name,
					m_votes.getOrDefault( name, 0 ) ) );
		}
		return json.append( '}' ).toString();
	}

	static void answer( HttpExchange exchange, int status, String body ) throws IOException
	{
		byte[] bytes = body.getBytes( StandardCharsets.UTF_8 );
		exchange.getResponseHeaders().set( "Content-Type", "application/json; charset=utf-8" );
		exchange.sendResponseHeaders( status, bytes.length == 0 ? -1 : bytes.length );
		try( OutputStream out = exchange.getResponseBody() )
		{
			out.write( bytes );
		}
	}

	public static void main( String[] args ) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt( args[0] ) : DEFAULT_PORT;
		File data = new File( args.length > 1 ? args[1] : "stubs/data" );
		new BackendServer( port, data );
		System.out.println( "Backend stand-in on http://localhost:" + port + "/ serving " + data );
	}
}
