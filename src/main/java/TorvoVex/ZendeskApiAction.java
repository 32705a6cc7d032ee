/*
 * Runs a write statement against a REST API as POST requests and collects any returned rows.
 * execute picks one of three paths: a batch source without createMany posts one request per
 * repeated element, a batch source with createMany posts batched payloads to a create_many
 * endpoint, and otherwise a single request is built from the statement's values. All paths share
 * the inherited request map, builder, tableName and context; responses come back through onRow,
 * which appends rows to results.
 */
package TorvoVex;

public class ZendeskApiAction extends ZendeskBatchWriter implements StatementExecutor, RowHandler {
	@Override
	public void execute(ExecutionContext ctx) throws ZendeskException {
	     initialize(ctx);


	       boolean hasBatchSource = false;

	        if (query.getStatement().getBatchSource() != null)
	        {
	          hasBatchSource = true;
	          // The batch source content is kept in responseText, which postRepeatedElement later
	          // parses.
	          responseText =  query.getStatement().getBatchSource().getContent();
	        }
	        // The batch branches return early, so requestResponse runs only for statements with no
	        // batch source.
	        if ((hasBatchSource)&&(!createMany))
	        {
	          postRepeatedElement();
	          return;
	        }
	        if (hasBatchSource)
	        {
	          postCreateMany();
	          return;
	        }

	      requestResponse();
	 }
	  
	  private void requestResponse() throws ZendeskException
	  {
		builder.build();
	    String postdata = null;
	    // builder.build must run before getPath.
	    String url = baseUrl + builder.getPath() ;
    
	     // Called after the URL is built so the repeat-element path matches the table whose
	     // response will be parsed.
	     setRepeatElementXPath();

	    // Vote requests send no body; the vote direction is appended to the URL instead.
	    if (StringUtils.equalsIgnoreCase(tableName, "Votes"))
	    {
	      String value = null;
	      if (builder.getValues().get("value") == null) {
	        throw ErrorFactory.create("", "The eligible values for the Value of the Vote are: 1 and -1.", new Object[0]);
	      }
	      // Only the text "1" maps to "up"; any other value, such as "-1", maps to "down".
	      if (builder.getValues().get("value").getText().equals(
	        "1")) {
	        value = "up";
	      } else {
	        value = "down";
	      }
	      url = url + "/" + value;
	    }
	    else if (StringUtils.equalsIgnoreCase(tableName, "CustomObjects"))
	    {
	      // CustomObjects use the update request body; every other table uses the insert body.
	      postdata = buildUpdateRequest();
	    }
	    else
	    {
	      postdata = buildInsertRequest();
	    }
	    post(url, postdata);
	    // Runs after post returns, so results holds the rows delivered through onRow.
	    writeResults();
	  }

	  private void postCreateMany() throws ZendeskException {
		  // Example: tableName "Tickets" gives baseUrl followed by
		  // "/api/v2/tickets/create_many.json".
		  String createUrl = baseUrl + "/api/v2/" + tableName.toLowerCase() + "/create_many.json";
		  ResultReader root = openReader(query.getStatement().getBatchSource().getContent());
		  ColumnMapping dataTransformer = new ColumnMapping(root, query.getStatement().getBatchSource().getColumns(), query.getStatement().getTarget(), query.getStatement().getSettings(), connection);
		  // Each payload is sent as its own request to the same URL; result rows are applied only
		  // after all of them are sent.
		  for (String postdata : buildBatchPayloads(root, dataTransformer))
		  {
		    processRequest(postdata, createUrl, request, context, query.getOperation());
		  }

		  applyResults(resultVector);
	  }

	  private void postRepeatedElement() throws ZendeskException {
		  this.setRepeatElementXPath();

		  ResultReader root = openReader(responseText);
		  ColumnMapping dataTransformer = new ColumnMapping(root, query.getStatement().getBatchSource().getColumns(), query.getStatement().getTarget(), query.getStatement().getSettings(), connection);
		  // The path comes from the context property, not from the table-specific value that
		  // setRepeatElementXPath may have put into the request.
		  String path = context.getProperty("repeatElementXPathSingle");
		  executeBatch(root, dataTransformer, path);
	  }

	  private void post(String url, String postdata) throws ZendeskException
	  {
	        // Overwrites url, requesttype and postdata in the shared request map, so each post
	        // replaces the previous call's values.
	        request.put("url", url);
	        request.put("requesttype", "post");
	        request.put("postdata", postdata);
	        ZendeskRequest interactor = new ZendeskRequest();
	        context.execute(interactor, request, this);
	  }

	  private void setRepeatElementXPath() throws ZendeskException
	  {
		  // The context property is the default; Tickets, Users, Organizations and custom objects
		  // replace it with their JSON element path.
		  request.put("repeatelementxpath", context.getProperty("repeatElementXPathSingle"));
		  if (StringUtils.equalsIgnoreCase(tableName, "Tickets"))
		      request.put("repeatelementxpath", "/json/ticket/");
		    else if (StringUtils.equalsIgnoreCase(tableName, "Users"))
		      request.put("repeatelementxpath", "/json/user/");
		    else if (StringUtils.equalsIgnoreCase(tableName, "Organizations"))
		      request.put("repeatelementxpath", "/json/organization/");
		    else if (customObject){
		    	request.put("repeatelementxpath", "/json/data/");
		    }
	  }
	  

	  @Override
	  public void onRow(DataRow row) throws ZendeskException{
	    // Called for each row the request parses from the response; rows accumulate across calls
	    // on this instance.
	    this.results.add(row);
	  }
	  
	  @Override
	  public String loadStatementMetadata(){
	    // Returns an empty string, so this action supplies no statement metadata.
	    return "";
	  }
}
