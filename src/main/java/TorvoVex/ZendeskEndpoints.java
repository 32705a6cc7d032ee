/*
 * Maps a resource name and a CRUD operation to the REST path templates that can serve that
 * request, returned as a string array. One static method walks a long if-else chain on the
 * resource name. Most branches then switch on the operation, and three boolean flags choose
 * between bulk, incremental and single-record paths in the branches that read them. Segments in
 * braces, such as {id} or {ticketid}, are left as written; nothing here fills them. The class's
 * one static field is the list of ticket sub-resource names, read on every call, so calls need no
 * particular order.
 */
package TorvoVex;

import java.util.ArrayList;

/**
 * Keeps no per-call state; its only field is the name list below, which the static lookup method
 * reads.
 */
public class ZendeskEndpoints {
    /**
     * Names sent to the shared ticket sub-resource branch instead of a branch of their own. The
     * trailing comma adds no element, so the array holds eight names. They differ from the plain
     * names handled later, such as macros, collaborators, sharingagreements and
     * satisfactionratings, which have their own endpoints.
     */
    static String[] ticketSubResources= new String[]{
            "tickets_collaborators",
            "tickets_sharingagreements",
            "tickets_satisfactionratings",
            "tickets_macros",
            "tickets_followers",
            "tickets_followups",
            "tickets_tags",
            "tickets_viasources",

    };
    /**
     * Returns a fresh array of path templates for one resource and operation; the first branch
     * whose name test matches decides the result. The prefix test and the sub-resource list test
     * go through StringUtils; every other branch uses equalsIgnoreCase. Branches that switch on
     * crudOperation throw NullPointerException when it is null, and branches without a switch
     * ignore it. workWeek is read only for schedule updates, and the other two flags only in the
     * branches that name them.
     */
    public static String[] resolveEndpoints(String object, CrudOperation crudOperation, boolean supportsBulk, boolean workWeek, boolean supportIncrementalApi) throws ZendeskException {

        // Paths come back in the order they are added. An ArrayList keeps duplicates, so a path
        // added twice appears twice in the result.
        ArrayList<String> endPoints = new ArrayList<>();
        //CustomObjects
        if (StringUtils.startsWith(object, "CustomObject_", true)) {
            // Reached for names carrying the custom-object record prefix. Because this test runs
            // first, such names never reach the named branches below. The name customobjects has
            // no underscore after "customobject", so it goes to its own branch further down.
            switch (crudOperation) {
                case SELECT:
                    // The collection path comes first on every select. The single-record template
                    // is added only when bulk is off, so select yields one entry with bulk and two
                    // without.
                    endPoints.add("/api/sunshine/objects/records");
                    if (!supportsBulk)
                        endPoints.add("/api/sunshine/objects/records/{id}");
                    break;
                case INSERT:
                    endPoints.add("/api/sunshine/objects/records");
                    break;
                case DELETE:
                // DELETE falls through to UPDATE, so both get the same two paths, the
                // single-record template before the collection path.
                case UPDATE:
                    endPoints.add("/api/sunshine/objects/records/{id}");
                    endPoints.add("/api/sunshine/objects/records");
                    break;
            }
        } else if (object.equalsIgnoreCase("tickets")) {
            // Ticket paths depend on the operation and on the bulk and incremental flags. An
            // operation with no case here leaves the list empty.
            switch (crudOperation) {
                case SELECT:
                    // These three scoped list paths are added on every ticket select, whatever the
                    // flags, and always come before the flag-dependent entries.
                    endPoints.add("/api/v2/organizations/{organizationid}/tickets.json");
                    endPoints.add("/api/v2/views/{view_id}/tickets.json");
                    endPoints.add("/api/v2/users/{user_id}/tickets/requested.json");

                    // The incremental flag is tested before bulk, so it wins when both are set.
                    // Example: incremental true and bulk true give the three scoped paths plus the
                    // cursor path, four entries. Both false give the three plus the single-ticket
                    // and search paths, five entries.
                    if (supportIncrementalApi)
                        endPoints.add("/api/v2/incremental/tickets/cursor.json");
                    else
                    if (supportsBulk)
                        endPoints.add("/api/v2/tickets/show_many.json");
                    else {

                        // With neither flag set, both the single-record template and the search
                        // path are offered, the single-record one first.
                        endPoints.add("/api/v2/tickets/{id}.json");

                        endPoints.add("/api/v2/search.json");
                    }
                    break;

                case INSERT:
                    // Insert uses the plain collection path whatever the flags.
                    endPoints.add("/api/v2/tickets.json");
                    break;
                case UPDATE:
                    // With bulk on, the {id} placeholder sits in the ids query parameter of a
                    // many-record path; without bulk it is a path segment.
                    if (supportsBulk)
                        endPoints.add("/api/v2/tickets/update_many.json?ids={id}");
                    else
                        endPoints.add("/api/v2/tickets/{id}.json");
                    break;
                case DELETE:
                    // Delete follows the same choice as update. It takes the destroy many-record
                    // path, with {id} in the query, when bulk is on, and the single-record
                    // template otherwise.
                    if (supportsBulk)
                        endPoints.add("/api/v2/tickets/destroy_many.json?ids={id}");
                    else
                        endPoints.add("/api/v2/tickets/{id}.json");
                    break;
            }
        } else if (StringUtils.contains(ticketSubResources,object)) {
            // This branch never reads crudOperation, so every operation on a sub-resource name
            // gets the same paths. Example: tickets_tags with bulk on gives one entry, the
            // many-record show path. With bulk off it gives the collection path, then the
            // single-ticket template.
            if (supportsBulk)
                endPoints.add("/api/v2/tickets/show_many.json");
            else {
                endPoints.add("/api/v2/tickets");
                endPoints.add("/api/v2/tickets/{id}.json");
            }
        } else if (object.equalsIgnoreCase("users")) {
            // User paths follow the ticket layout, but the select case tests the flags in a
            // different order.
            switch (crudOperation) {
                case SELECT:
                    // The organization-scoped and group-scoped list paths begin every user select.
                    endPoints.add("/api/v2/organizations/{organizationid}/users.json");

                    endPoints.add("/api/v2/groups/{groupid}/users.json");
                    // Bulk is tested first here, and the incremental flag only inside the non-bulk
                    // arm, the reverse of the ticket select. Example: bulk false and incremental
                    // true give the organization, group, single-user and plain collection paths,
                    // four entries. Bulk true gives three entries whatever the incremental flag
                    // says.
                    if (supportsBulk)
                        endPoints.add("/api/v2/users/show_many.json");
                    else {
                        endPoints.add("/api/v2/users/{id}.json");

                        // Without bulk, the single-user template is always added. The incremental
                        // flag then chooses the plain user collection over the search path.
                        if (supportIncrementalApi)
                            endPoints.add("/api/v2/users.json");
                        else
                            endPoints.add("/api/v2/search.json");
                    }
                    break;
                case INSERT:
                    endPoints.add("/api/v2/users.json");
                    break;
                case UPDATE:
                    // User update chooses between the many-record path, whose {id} is a query
                    // value, and the single-user template, the same way tickets do.
                    if (supportsBulk)
                        endPoints.add("/api/v2/users/update_many.json?ids={id}");
                    else
                        endPoints.add("/api/v2/users/{id}.json");
                    break;
                case DELETE:

                    // Delete repeats the update rule, using the destroy form of the many-record
                    // path.
                    if (supportsBulk)
                        endPoints.add("/api/v2/users/destroy_many.json?ids={id}");
                    else
                        endPoints.add("/api/v2/users/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("groups")) {
            // Groups ignore all three flags. Select offers the full list, the per-user list and
            // the single-group template, in that order.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/groups.json");
                    endPoints.add("/api/v2/users/{userid}/groups.json");
                    endPoints.add("/api/v2/groups/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/groups.json");
                    break;
                // DELETE falls through to UPDATE, so both resolve only to the single-group
                // template.
                case DELETE:
                case UPDATE:

                    endPoints.add("/api/v2/groups/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("organizations")) {
            // Organizations test the flags in the same order as users: bulk first, then
            // incremental inside the non-bulk arm.
            switch (crudOperation) {
                case SELECT:
                    // The per-user list path is added on every organization select. Example: bulk
                    // false and incremental false give the per-user, single-record and search
                    // paths, three entries.
                    endPoints.add("/api/v2/users/{userid}/organizations.json");
                    if (supportsBulk)
                        endPoints.add("/api/v2/organizations/show_many.json");
                    else {
                        endPoints.add("/api/v2/organizations/{id}.json");
                        if (supportIncrementalApi)
                            endPoints.add("/api/v2/organizations.json");
                        else
                            endPoints.add("/api/v2/search.json");
                    }
                    break;
                case INSERT:
                    endPoints.add("/api/v2/organizations.json");
                    break;
                case UPDATE:
                    // Update and delete follow the ticket rule: the many-record path with {id} in
                    // the query when bulk is on, the single-record template otherwise.
                    if (supportsBulk)
                        endPoints.add("/api/v2/organizations/update_many.json?ids={id}");
                    else
                        endPoints.add("/api/v2/organizations/{id}.json");
                    break;
                case DELETE:
                    if (supportsBulk)
                        endPoints.add("/api/v2/organizations/destroy_many.json?ids={id}");
                    else
                        endPoints.add("/api/v2/organizations/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("views")) {
            // For views, bulk replaces both the list path and the single-record template with one
            // many-record show path. Select yields one entry with bulk and two without.
            switch (crudOperation) {
                case SELECT:
                    if (supportsBulk)
                        endPoints.add("/api/v2/views/show_many.json");
                    else {
                        endPoints.add("/api/v2/views.json");
                        endPoints.add("/api/v2/views/{id}.json");
                    }
                    break;
                case INSERT:
                    endPoints.add("/api/v2/views.json");
                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/views/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("ticketfields")) {

            // Ticket fields ignore the flags. Select gives the collection then the single-record
            // template, insert gives the collection, and update and delete give the template.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/ticket_fields.json");
                    endPoints.add("/api/v2/ticket_fields/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/ticket_fields.json");
                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/ticket_fields/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("ticketcomments")) {

            // There is no switch here, so every operation, including a null one, gets the
            // per-ticket comments path.
            endPoints.add("/api/v2/tickets/{ticketid}/comments.json");
        } else if (object.equalsIgnoreCase("suspendedtickets")) {
            // Only select and delete have cases. Insert or update returns an empty array, not the
            // one-empty-string array used for unknown names.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/suspended_tickets.json");
                    endPoints.add("/api/v2/suspended_tickets/{id}.json");
                    break;

                case DELETE:
                    endPoints.add("/api/v2/suspended_tickets/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("ticketforms")) {


            // Ticket forms read only the bulk flag, and only in the select case.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/ticket_forms.json");

                    // The collection path always comes first. Bulk then adds the many-record show
                    // path, otherwise the single-record template is added, so select always yields
                    // two entries.
                    if (supportsBulk) {
                        endPoints.add("/api/v2/ticket_forms/show_many.json");
                    } else
                        endPoints.add("/api/v2/ticket_forms/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/ticket_forms.json");
                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/ticket_forms/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("attachments")) {
            // Attachments ignore the operation. They offer the attachment template followed by the
            // per-ticket comments path.
            endPoints.add("/api/v2/attachments/{attachmentid}.json");
            endPoints.add("/api/v2/tickets/{ticketid}/comments.json");
        } else if (object.equalsIgnoreCase("groupmemberships")) {
            // Group memberships have no update case, so update returns an empty array.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/group_memberships.json");
                    endPoints.add("/api/v2/users/{userid}/group_memberships.json");
                    endPoints.add("/api/v2/groups/{groupid}/memberships.json");
                    endPoints.add("/api/v2/group_memberships/{id}.json");

                    break;
                case INSERT:
                    endPoints.add("/api/v2/group_memberships.json");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/group_memberships/{id}.json");

            }
        } else if (object.equalsIgnoreCase("organizationfields")) {
            // Organization fields use the collection-then-template layout, with DELETE falling
            // through to UPDATE.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/organization_fields.json");
                    endPoints.add("/api/v2/organization_fields/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/organization_fields.json");
                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/organization_fields/{id}.json");
            }
        } else if (object.equalsIgnoreCase("organizationsubscriptions")) {
            // The four select paths cover the full list, the per-organization list, the per-user
            // list and one subscription. Update has no case and returns an empty array.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/organization_subscriptions.json");
                    endPoints.add("/api/v2/organizations/{organizationid}/subscriptions.json");
                    endPoints.add("/api/v2/users/{userid}/organization_subscriptions.json");
                    endPoints.add("/api/v2/organization_subscriptions/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/organization_subscriptions.json");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/organization_subscriptions/{id}.json");
            }
        } else if (object.equalsIgnoreCase("organizationmemberships")) {

            // The single-record template comes second in the select result, ahead of the per-user
            // and per-organization lists. Update has no case and returns an empty array.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/organization_memberships.json");
                    endPoints.add("/api/v2/organization_memberships/{id}.json");
                    endPoints.add("/api/v2/users/{userid}/organization_memberships.json");
                    endPoints.add("/api/v2/organizations/{organizationid}/organization_memberships.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/organization_memberships.json");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/organization_memberships/{id}.json");
            }
        } else if (object.equalsIgnoreCase("userfields")) {
            // User fields use the same collection-then-template layout as ticket and organization
            // fields.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/user_fields.json");
                    endPoints.add("/api/v2/user_fields/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/user_fields.json");
                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/user_fields/{id}.json");
            }
        } else if (object.equalsIgnoreCase("useridentities")) {
            // Identities belong to a user, so every path carries {userid}, and the record paths
            // add {id} after it.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/users/{userid}/identities.json");
                    endPoints.add("/api/v2/users/{userid}/identities/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/users/{userid}/identities.json");
                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/users/{userid}/identities/{id}.json");
            }
        } else if (object.equalsIgnoreCase("macros")) {
            // Macros use the collection-then-template layout, with DELETE falling through to
            // UPDATE.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/macros.json");
                    endPoints.add("/api/v2/macros/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/macros.json");

                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/macros/{id}.json");
            }
        } else if (object.equalsIgnoreCase("automations")) {
            // Automations use the same four-operation layout as macros.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/automations.json");
                    endPoints.add("/api/v2/automations/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/automations.json");

                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/automations/{id}.json");
            }
        } else if (object.equalsIgnoreCase("triggers")) {
            // Triggers use the same layout again. No flag is read, so the result depends only on
            // the operation.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/triggers.json");
                    endPoints.add("/api/v2/triggers/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/triggers.json");

                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/triggers/{id}.json");
            }
        } else if (object.equalsIgnoreCase("accountsettings")) {
            // Account settings have one path for every operation and no switch.
            endPoints.add("/api/v2/account/settings.json");
        } else if (object.equalsIgnoreCase("brands")) {
            // Brands use the collection-then-template layout, with delete sharing the update path.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/brands.json");
                    endPoints.add("/api/v2/brands/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/brands.json");
                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/brands/{id}.json");
            }
        } else if (object.equalsIgnoreCase("supportaddresses")) {
            // The name supportaddresses maps to paths under recipient_addresses, so the resource
            // name and the path segment differ.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/recipient_addresses.json");
                    endPoints.add("/api/v2/recipient_addresses/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/recipient_addresses.json");
                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/recipient_addresses/{id}.json");
            }
        } else if (object.equalsIgnoreCase("requests") || object.equalsIgnoreCase("requests_collaborators")) {
            // Both names share one branch and ignore the operation. They get the collection path,
            // then the single-request template.
            endPoints.add("/api/v2/requests.json");
            endPoints.add("/api/v2/requests/{id}.json");
        } else if (object.equalsIgnoreCase("satisfactionratings")) {
            // Insert goes to a path under one ticket, which needs {ticketid}, instead of the
            // ratings collection. Update and delete have no case and return an empty array.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/satisfaction_ratings.json");
                    endPoints.add("/api/v2/satisfaction_ratings/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/tickets/{ticketid}/satisfaction_rating.json");
            }
        } else if (object.equalsIgnoreCase("schedules")) {
            // This is the only branch that reads workWeek.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/business_hours/schedules.json");
                    endPoints.add("/api/v2/business_hours/schedules/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/business_hours/schedules.json");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/business_hours/schedules/{id}.json");
                    break;
                case UPDATE:
                    // Example: update with workWeek true gives the workweek sub-path of schedule
                    // {id}; with false it gives the schedule template itself. Other operations
                    // ignore the flag.
                    if (workWeek)
                        endPoints.add("/api/v2/business_hours/schedules/{id}/workweek.json");
                    else
                        endPoints.add("/api/v2/business_hours/schedules/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("holidays")) {
            // Holidays sit under a schedule, so each path needs {scheduleid}, and the record paths
            // add {id}.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/business_hours/schedules/{scheduleid}/holidays.json");
                    endPoints.add("/api/v2/business_hours/schedules/{scheduleid}/holidays/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/business_hours/schedules/{scheduleid}/holidays.json");
                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/business_hours/schedules/{scheduleid}/holidays/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("sessions")) {
            // Select runs from the global list down to one session of one user. Delete needs both
            // {userid} and {id}. Insert and update return an empty array.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/sessions.json");
                    endPoints.add("/api/v2/users/{userid}/sessions.json");
                    endPoints.add("/api/v2/users/{userid}/sessions/{id}.json");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/users/{userid}/sessions/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("sharingagreements")) {
            // UPDATE falls through to DELETE here, the opposite label order to most branches, with
            // the same effect: both get the template.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/sharing_agreements.json");
                    endPoints.add("/api/v2/sharing_agreements/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/sharing_agreements.json");
                    break;
                case UPDATE:
                case DELETE:
                    endPoints.add("/api/v2/sharing_agreements/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("posts")) {
            // Posts give update and delete separate cases, but both resolve to the same
            // single-post template.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/community/posts.json");
                    endPoints.add("/api/v2/community/posts/{id}.json");

                    // The topic-scoped and author-scoped list paths follow the plain list and
                    // single-post paths in the select result.
                    endPoints.add("/api/v2/community/topics/{topicid}/posts.json");
                    endPoints.add("/api/v2/community/users/{authorid}/posts.json");
                    break;

                case INSERT:
                    endPoints.add("/api/v2/community/posts.json");

                    break;
                case UPDATE:
                    endPoints.add("/api/v2/community/posts/{id}.json");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/community/posts/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("topics")) {
            // Topics keep the same layout as posts, without the scoped lists.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/community/topics.json");

                    endPoints.add("/api/v2/community/topics/{id}.json");
                    break;

                case INSERT:
                    endPoints.add("/api/v2/community/topics.json");
                    break;
                case UPDATE:
                    endPoints.add("/api/v2/community/topics/{id}.json");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/community/topics/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("postcomments")) {
            // Post comments live under a post, so each path needs {postid}. Update and delete both
            // use the single-comment template.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/community/posts/{postid}/comments.json");
                    endPoints.add("/api/v2/community/posts/{postid}/comments/{id}.json");

                    break;
                case INSERT:
                    endPoints.add("/api/v2/community/posts/{postid}/comments.json");
                    break;
                case UPDATE:
                    endPoints.add("/api/v2/community/posts/{postid}/comments/{id}.json");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/community/posts/{postid}/comments/{id}.json");
                    break;
            }
        } else if (object.equalsIgnoreCase("jiralinks")) {
            // Select lists the collection before the single-record template. Update has no case,
            // so it returns an empty array.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/jira/links");
                    endPoints.add("/api/v2/jira/links/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/jira/links");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/jira/links/{id}");
            }
        } else if (object.equalsIgnoreCase("slapolicies")) {
            // Policy paths here carry no .json suffix. Update falls through to delete, and both
            // use the {id} template.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/slas/policies");
                    endPoints.add("/api/v2/slas/policies/{id}");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/slas/policies");
                    break;
                case UPDATE:
                case DELETE:
                    endPoints.add("/api/v2/slas/policies/{id}");
            }
        } else if (object.equalsIgnoreCase("CustomTicketStatuses")) {
            // The mixed-case literal still matches any letter case through equalsIgnoreCase.
            // Delete has no case and returns an empty array.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/custom_statuses.json");
                    endPoints.add("/api/v2/custom_statuses/{id}");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/custom_statuses");
                    break;
                case UPDATE:
                    endPoints.add("/api/v2/custom_statuses/{id}");
            }
        } else if (object.equalsIgnoreCase("ticketaudits")) {

            // Audits ignore the operation. The global path comes first, then the per-ticket list
            // and the single-audit template under {ticketid}.
            endPoints.add("/api/v2/ticket_audits.json");
            endPoints.add("/api/v2/tickets/{ticketid}/audits.json");
            endPoints.add("/api/v2/tickets/{ticketid}/audits/{id}.json");
        } else if (object.equalsIgnoreCase("ticketmetrics")) {
            // The incremental flag replaces all three metric paths with the incremental ticket
            // cursor path, the same path the ticket select uses. Example: flag false gives three
            // entries, flag true gives one.
            if (supportIncrementalApi)
                endPoints.add("/api/v2/incremental/tickets/cursor.json");
            else {
                endPoints.add("/api/v2/tickets.json");
                endPoints.add("/api/v2/ticket_metrics/{id}.json");
                endPoints.add("/api/v2/tickets/{ticketid}/metrics.json");
            }
        } else if (object.equalsIgnoreCase("locales")) {
            // Locales always resolve to the one public-list path.
            endPoints.add("/api/v2/locales/public.json");
        } else if (object.equalsIgnoreCase("activitystream")) {
            // Activities ignore the operation. The result starts with the list path and ends with
            // the single-activity template.
            endPoints.add("/api/v2/activities.json");
            endPoints.add("/api/v2/activities.json");
            endPoints.add("/api/v2/activities/{id}.json");

        } else if (object.equalsIgnoreCase("customagentroles")) {
            // Custom agent roles use the collection-then-template layout, with update falling
            // through to delete.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/custom_roles.json");
                    endPoints.add("/api/v2/custom_roles/{id}.json");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/custom_roles.json");
                    break;
                case UPDATE:
                case DELETE:
                    endPoints.add("/api/v2/custom_roles/{id}.json");
            }

        } else if (object.equalsIgnoreCase("ticketmetricevents")) {
            // Metric events ignore both the operation and the flags.
            endPoints.add("/api/v2/incremental/ticket_metric_events.json");
            endPoints.add("/api/v2/incremental/ticket_metric_events.json");

        } else if (object.equalsIgnoreCase("monitoredtwitterhandles")) {
            // Monitored handles ignore the operation: the list path, then the single-record
            // template.
            endPoints.add("/api/v2/channels/twitter/monitored_twitter_handles.json");
            endPoints.add("/api/v2/channels/twitter/monitored_twitter_handles/{id}.json");
        } else if (object.equalsIgnoreCase("userrelatedinformation")) {
            // Related information is read per user, so the only path needs {userid}.
            endPoints.add("/api/v2/users/{userid}/related.json");
        } else if (object.equalsIgnoreCase("collaborators")) {
            // The plain name collaborators resolves to a per-ticket path. It is distinct from the
            // prefixed name held in the sub-resource list.
            endPoints.add("/api/v2/tickets/{ticketid}/collaborators.json");
        } else if (object.equalsIgnoreCase("jobstatus")) {
            // Job statuses ignore the operation: the list path, then the single-status template.
            endPoints.add("/api/v2/job_statuses.json");
            endPoints.add("/api/v2/job_statuses/{id}.json");

        } else if (object.equalsIgnoreCase("applocations")) {
            // App locations give the list path, then the single-location template, for any
            // operation.
            endPoints.add("/api/v2/apps/locations.json");
            endPoints.add("/api/v2/apps/locations/{id}.json");

        }
        else if (object.equalsIgnoreCase("articles")) {
            // Most article paths take a {locale} segment. Select gathers seven templates covering
            // plain, category, section and user scopes.
            switch (crudOperation) {
                case SELECT:

                    endPoints.add("/api/v2/help_center/{locale}/articles.json");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{id}.json");
                    endPoints.add("/api/v2/help_center/{locale}/categories/{categoryid}/articles.json");
                    endPoints.add("/api/v2/help_center/{locale}/sections/{sectionid}/articles.json");
                    endPoints.add("/api/v2/help_center/users/{userid}/articles.json");

                    endPoints.add("/api/v2/help_center/{locale}/articles/{id}.json");
                    // The incremental article path carries its start time as a {starttime}
                    // placeholder in the query string. This entry is added whatever the
                    // incremental flag says.
                    endPoints.add("/api/v2/help_center/incremental/articles.json?start_time={starttime}");
                    break;
                case INSERT:
                    // Insert targets a section, so it needs both {locale} and {sectionid}.
                    endPoints.add("/api/v2/help_center/{locale}/sections/{sectionid}/articles.json");

                    break;
                case UPDATE:
                    // Update lists the localized template before the unlocalized one; delete,
                    // below, lists them in the opposite order.
                    endPoints.add("/api/v2/help_center/{locale}/articles/{id}.json");
                    endPoints.add("/api/v2/help_center/articles/{id}.json");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/help_center/articles/{id}.json");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{id}.json");
                    break;
            }

        } else if (object.equalsIgnoreCase("articleattachments")) {
            // Select offers plain and localized forms, including the block path. Delete drops
            // {articleid}. Insert and update return an empty array.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/help_center/articles/{articleid}/attachments.json");
                    endPoints.add("/api/v2/help_center/articles/{articleid}/attachments/{id}.json");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/attachments/block.json");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/attachments/{id}.json");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/help_center/articles/attachments/{id}.json");
                    endPoints.add("/api/v2/help_center/{locale}/articles/attachments/{id}.json");
                    break;
            }

        } else if (object.equalsIgnoreCase("calls")) {
            // Call statistics come only from the incremental voice path, for any operation.
            endPoints.add("/api/v2/channels/voice/stats/incremental/calls.json");
        } else if (object.equalsIgnoreCase("customobjects")) {
            // This is the type catalogue for custom objects, separate from the record paths chosen
            // by the prefix branch at the top. A type is addressed by {objectname}, not {id}.
            switch (crudOperation) {
                case SELECT:

                    endPoints.add("/api/sunshine/objects/types");
                    endPoints.add("/api/sunshine/objects/types/{objectname}");
                    break;
                case INSERT:
                    endPoints.add("/api/sunshine/objects/types");
                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/sunshine/objects/types/{objectname}");
                    break;
            }
        } else if (object.equalsIgnoreCase("customobjectfield")) {
            // Only select has a case, reading one whole type by {objectname}. Any other operation
            // returns an empty array.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/sunshine/objects/types/{objectname}");
                    break;
            }
        } else if (object.equalsIgnoreCase("SlaPoliciesFilterAll") || object.equalsIgnoreCase("SlaPoliciesFilterAny")
                || object.equalsIgnoreCase("SlaPoliciesMetrics")) {
            // All three policy sub-object names share the list path and the policy template keyed
            // by {slapolicyid}, for any operation.
            endPoints.add("/api/v2/slas/policies");
            endPoints.add("/api/v2/slas/policies/{slapolicyid}");
        } else if (object.equalsIgnoreCase("ViewsConditionsAll") || object.equalsIgnoreCase("ViewsConditionsAny")) {
            // Both view-condition names read the view list or one view by {viewid}. These two
            // paths have no .json suffix, unlike those in the views branch.
            endPoints.add("/api/v2/views");
            endPoints.add("/api/v2/views/{viewid}");
        } else if (object.equalsIgnoreCase("categories")) {
            // Every category path comes in a plain and a {locale} form. Select gives four, insert
            // two, and update and delete the two record templates.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/help_center/categories");
                    endPoints.add("/api/v2/help_center/categories/{id}");
                    endPoints.add("/api/v2/help_center/{locale}/categories");
                    endPoints.add("/api/v2/help_center/{locale}/categories/{id}");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/help_center/categories");
                    endPoints.add("/api/v2/help_center/{locale}/categories");
                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/help_center/categories/{id}");
                    endPoints.add("/api/v2/help_center/{locale}/categories/{id}");

                    break;

            }
        } else if (object.equalsIgnoreCase("sections")) {
            // Sections add category-scoped lists to the plain and localized forms, so select
            // yields six templates.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/help_center/sections");
                    endPoints.add("/api/v2/help_center/sections/{id}");
                    endPoints.add("/api/v2/help_center/{locale}/sections");
                    endPoints.add("/api/v2/help_center/{locale}/sections/{id}");
                    endPoints.add("/api/v2/help_center/categories/{categoryid}/sections");
                    endPoints.add("/api/v2/help_center/{locale}/categories/{categoryid}/sections");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/help_center/categories/{categoryid}/sections");
                    endPoints.add("/api/v2/help_center/{locale}/categories/{categoryid}/sections");

                    break;
                case DELETE:
                case UPDATE:
                    endPoints.add("/api/v2/help_center/sections/{id}");
                    endPoints.add("/api/v2/help_center/{locale}/sections/{id}");
                    break;

            }
        } else if (object.equalsIgnoreCase("sideconversations")) {
            // Insert offers both the create path and the reply path under an existing side
            // conversation {id}. Delete has no case and returns an empty array.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/tickets/{ticketid}/side_conversations");
                    endPoints.add("/api/v2/tickets/{ticketid}/side_conversations/{id}");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/tickets/{ticketid}/side_conversations");
                    endPoints.add("/api/v2/tickets/{ticketid}/side_conversations/{id}/reply");

                    break;
                case UPDATE:
                    endPoints.add("/api/v2/tickets/{ticketid}/side_conversations/{id}");
                    break;

            }
        } else if (object.equalsIgnoreCase("sideconversationparticipants")) {
            // Participants reuse the side conversation paths, with the record keyed by
            // {sideconversationid} instead of {id}.
            endPoints.add("/api/v2/tickets/{ticketid}/side_conversations");
            endPoints.add("/api/v2/tickets/{ticketid}/side_conversations/{sideconversationid}");
        } else if (object.equalsIgnoreCase("sideconversationevents")) {
            // Events are listed per side conversation within one ticket, for any operation.
            endPoints.add("/api/v2/tickets/{ticketid}/side_conversations/{sideconversationid}/events");
        } else if (object.equalsIgnoreCase("SideConversationEventsMessage") || object.equalsIgnoreCase("SideConversationEventsMessageTo")) {
            // Both message-event names read the same events path as the branch above.
            endPoints.add("/api/v2/tickets/{ticketid}/side_conversations/{sideconversationid}/events");
        } else if (object.equalsIgnoreCase("triggercategories")) {
            // Trigger categories use the collection-then-template layout, with no .json suffix.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/trigger_categories");
                    endPoints.add("/api/v2/trigger_categories/{id}");
                    break;
                case INSERT:
                    endPoints.add("/api/v2/trigger_categories");
                    break;
                case DELETE:
                case UPDATE:

                    endPoints.add("/api/v2/trigger_categories/{id}");

                    break;

            }
        } else if (object.equalsIgnoreCase("satisfactionreasons")) {
            // Satisfaction reasons ignore the operation: the list, then the single-reason
            // template.
            endPoints.add("/api/v2/satisfaction_reasons");
            endPoints.add("/api/v2/satisfaction_reasons/{id}");

        } else if (object.equalsIgnoreCase("articlelabels")) {
            // Labels can be read globally or per article, and delete lists three templates. Update
            // has no case, so it returns an empty array.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/help_center/articles/labels");
                    endPoints.add("/api/v2/help_center/articles/labels/{id}");
                    endPoints.add("/api/v2/help_center/articles/{articleid}/labels");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/labels");

                    break;
                case INSERT:
                    endPoints.add("/api/v2/help_center/articles/{articleid}/labels");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/labels");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/help_center/articles/labels/{id}");
                    endPoints.add("/api/v2/help_center/articles/{articleid}/labels/{id}");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/labels/{id}");
                    break;

            }
        } else if (object.equalsIgnoreCase("TicketSkips")) {
            // Skips can be listed per user, per ticket or globally, and insert posts to the plain
            // skips path. Update and delete return an empty array.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/users/{userid}/skips");
                    endPoints.add("/api/v2/tickets/{ticketid}/skips.json");
                    endPoints.add("/api/v2/skips.json");
                    break;

                case INSERT:
                    endPoints.add("/api/v2/skips");
                    break;

            }
        } else if (object.equalsIgnoreCase("TicketFieldsRelationshipFilterAll") || object.equalsIgnoreCase("TicketFieldsRelationshipFilterAny")) {
            // Both relationship-filter names read the ticket field list or one field keyed by
            // {ticketfieldId}, with a capital I, for any operation.
            endPoints.add("/api/v2/ticket_fields.json");
            endPoints.add("/api/v2/ticket_fields/{ticketfieldId}.json");
        } else if (object.equalsIgnoreCase("UserFieldsRelationshipFilterAll") || object.equalsIgnoreCase("UserFieldsRelationshipFilterAny")) {
            // The user field filters mirror the ticket field ones, keyed by {userfieldid}.
            endPoints.add("/api/v2/user_fields.json");
            endPoints.add("/api/v2/user_fields/{userfieldid}.json");
        } else if (object.equalsIgnoreCase("OrganizationFieldsRelationshipFilterAll") || object.equalsIgnoreCase("OrganizationFieldsRelationshipFilterAny")) {
            // Organization field filters use {organizationfieldId}. Placeholder letter case varies
            // between branches and is kept as written.
            endPoints.add("/api/v2/organization_fields.json");
            endPoints.add("/api/v2/organization_fields/{organizationfieldId}.json");

        } else if (object.equalsIgnoreCase("attributes")) {
            // Routing attributes use the collection-then-template layout, with update falling
            // through to delete.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/routing/attributes");
                    endPoints.add("/api/v2/routing/attributes/{id}");
                    break;

                case INSERT:
                    endPoints.add("/api/v2/routing/attributes");
                    break;
                case UPDATE:
                case DELETE:
                    endPoints.add("/api/v2/routing/attributes/{id}");

            }
        } else if (object.equalsIgnoreCase("attributevalues")) {
            // Attribute values sit under an attribute, so each path needs {attributeid}.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/routing/attributes/{attributeid}/values");
                    endPoints.add("/api/v2/routing/attributes/{attributeid}/values/{id}");
                    break;

                case INSERT:
                    endPoints.add("/api/v2/routing/attributes/{attributeid}/values");
                    break;
                case UPDATE:
                case DELETE:
                    endPoints.add("/api/v2/routing/attributes/{attributeid}/values/{id}");

            }
        } else if (object.equalsIgnoreCase("bookmarks")) {
            // Select falls through to insert, so reading and creating bookmarks share the one
            // collection path. Update returns an empty array.
            switch (crudOperation) {
                case SELECT:
                case INSERT:
                    endPoints.add("/api/v2/bookmarks");
                    break;

                case DELETE:
                    endPoints.add("/api/v2/bookmarks/{id}");
            }
        } else if (object.equalsIgnoreCase("translations")) {
            // Translations are keyed by {locale} as the last segment instead of by {id}, for
            // articles, sections and categories alike.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/help_center/articles/{articleid}/translations");
                    endPoints.add("/api/v2/help_center/articles/{articleid}/translations/{locale}");
                    endPoints.add("/api/v2/help_center/sections/{sectionid}/translations");
                    endPoints.add("/api/v2/help_center/sections/{sectionid}/translations/{locale}");
                    endPoints.add("/api/v2/help_center/categories/{categoryid}/translations");
                    endPoints.add("/api/v2/help_center/categories/{categoryid}/translations/{locale}");
                    break;

                case INSERT:
                    endPoints.add("/api/v2/help_center/articles/{articleid}/translations");
                    endPoints.add("/api/v2/help_center/sections/{sectionid}/translations");
                    endPoints.add("/api/v2/help_center/categories/{categoryid}/translations");
                    break;
                case UPDATE:

                    endPoints.add("/api/v2/help_center/articles/{articleid}/translations/{locale}");
                    endPoints.add("/api/v2/help_center/sections/{sectionid}/translations/{locale}");
                    endPoints.add("/api/v2/help_center/categories/{categoryid}/translations/{locale}");
                    break;
                case DELETE:
                    // Delete is the only translation case keyed by {id}, with no parent segment.
                    endPoints.add("/api/v2/help_center/translations/{id}");
                    break;

            }
        } else if (object.equalsIgnoreCase("contentsubscriptions")) {
            // Select lists subscriptions under topics, posts, sections and articles, plus a
            // per-user list. Each parent type needs its own id placeholder.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/help_center/users/{userid}/subscriptions");
                    endPoints.add("/api/v2/community/topics/{topicid}/subscriptions");
                    endPoints.add("/api/v2/community/topics/{topicid}/subscriptions/{id}");

                    endPoints.add("/api/v2/community/posts/{postid}/subscriptions");
                    endPoints.add("/api/v2/community/posts/{postid}/subscriptions/{id}");

                    endPoints.add("/api/v2/help_center/{locale}/sections/{sectionid}/subscriptions");
                    endPoints.add("/api/v2/help_center/{locale}/sections/{sectionid}/subscriptions/{id}");

                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/subscriptions");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/subscriptions/{id}");


                    break;

                case INSERT:

                    endPoints.add("/api/v2/community/topics/{topicid}/subscriptions");
                    endPoints.add("/api/v2/community/posts/{postid}/subscriptions");

                    endPoints.add("/api/v2/help_center/{locale}/sections/{sectionid}/subscriptions");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/subscriptions");
                    break;

                case UPDATE:
                    // Update offers only the topic subscription template; the other parent types
                    // have no update path here.
                    endPoints.add("/api/v2/community/topics/{topicid}/subscriptions/{id}");

                    break;
                case DELETE:

                    endPoints.add("/api/v2/community/topics/{topicid}/subscriptions/{id}");
                    endPoints.add("/api/v2/community/posts/{postid}/subscriptions/{id}");

                    endPoints.add("/api/v2/help_center/{locale}/sections/{sectionid}/subscriptions/{id}");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/subscriptions/{id}");


                    break;

            }
        } else if (object.equalsIgnoreCase("usersubscriptions")) {
            // User subscriptions are listed per user, for any operation.
            endPoints.add("/api/v2/help_center/users/{userid}/user_subscriptions");

        } else if (object.equalsIgnoreCase("usersegments")) {
            // User segments give update and delete separate cases that resolve to the same
            // template.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/help_center/user_segments");
                    endPoints.add("/api/v2/help_center/user_segments/{id}");
                    // The applicable path is a fixed segment, listed after the {id} template in
                    // the select result.
                    endPoints.add("/api/v2/help_center/user_segments/applicable");
                    endPoints.add("/api/v2/help_center/users/{userid}/user_segments");


                    break;

                case INSERT:
                    endPoints.add("/api/v2/help_center/user_segments");

                    break;
                case UPDATE:

                    endPoints.add("/api/v2/help_center/user_segments/{id}");
                    break;
                case DELETE:
                    endPoints.add("/api/v2/help_center/user_segments/{id}");

                    break;

            }
        } else if (object.equalsIgnoreCase("managementpermissiongroups")) {
            // Permission group paths sit under the guide prefix and use the
            // collection-then-template layout.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/guide/permission_groups.json");

                    endPoints.add("/api/v2/guide/permission_groups/{id}.json");


                    break;

                case INSERT:
                    endPoints.add("/api/v2/guide/permission_groups.json");
                    break;

                case UPDATE:
                case DELETE:

                    endPoints.add("/api/v2/guide/permission_groups/{id}.json");

                    break;

            }
        } else if (object.equalsIgnoreCase("votes")) {
            // Select spans seven vote templates across articles, article comments, posts and post
            // comments, in plain and localized forms.
            switch (crudOperation) {
                case SELECT:
                    endPoints.add("/api/v2/help_center/users/{userid}/votes");
                    endPoints.add("/api/v2/help_center/articles/{articleid}/votes");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/votes");
                    endPoints.add("/api/v2/help_center/articles/{articleid}/comments/{commentid}/votes");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/comments/{commentid}/votes");
                    endPoints.add("/api/v2/community/posts/{postid}/votes");
                    endPoints.add("/api/v2/community/posts/{postid}/comments/{commentid}/votes");

                    break;

                case INSERT:

                    // Insert lists the parent article, comment and post paths themselves, six in
                    // all, none ending in a votes segment.
                    endPoints.add("/api/v2/help_center/articles/{articleid}");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}");
                    endPoints.add("/api/v2/help_center/articles/{articleid}/comments/{commentid}");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/comments/{commentid}");
                    endPoints.add("/api/v2/community/posts/{postid}");
                    endPoints.add("/api/v2/community/posts/{postid}/comments/{commentid}");


                    break;
                case DELETE:

                    // Delete addresses one vote directly by {id}, with no parent segment.
                    endPoints.add("/api/v2/help_center/votes/{id}");

                    break;

            }
        } else if (object.equalsIgnoreCase("contenttags")) {
            // Content tags use the collection-then-template layout under the guide prefix.
            switch (crudOperation) {
                case SELECT:

                    endPoints.add("/api/v2/guide/content_tags");

                    endPoints.add("/api/v2/guide/content_tags/{id}");

                    break;

                case INSERT:
                    endPoints.add("/api/v2/guide/content_tags");
                    break;
                case UPDATE:
                case DELETE:

                    endPoints.add("/api/v2/guide/content_tags/{id}");

                    break;

            }
        } else if (object.equalsIgnoreCase("articlecomments")) {
            // Select gives five templates, including a per-user list. Insert is localized only,
            // while update and delete use the unlocalized record template.
            switch (crudOperation) {
                case SELECT:

                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/comments");
                    endPoints.add("/api/v2/help_center/articles/{articleid}/comments");
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/comments/{id}");
                    endPoints.add("/api/v2/help_center/articles/{articleid}/comments/{id}");
                    endPoints.add("/api/v2/help_center/users/{userid}/comments");

                    break;

                case INSERT:
                    endPoints.add("/api/v2/help_center/{locale}/articles/{articleid}/comments");
                    break;
                case UPDATE:
                case DELETE:

                    endPoints.add("/api/v2/help_center/articles/{articleid}/comments/{id}");

                    break;

            }
        } else if (object.equalsIgnoreCase("ticketevents")) {
            // Ticket events come only from the incremental events path, for any operation.
            endPoints.add("/api/v2/incremental/ticket_events");

        } else {
            // Unknown object: a single empty endpoint
            endPoints.add("");
        }

        // toArray with a zero-length argument builds a new array sized to the list. The result is
        // zero-length when a known branch had no case for the operation. The unknown-name arm
        // instead yields one empty string, so the two outcomes differ in length.
        return endPoints.toArray(new String[0]);
    }
}
