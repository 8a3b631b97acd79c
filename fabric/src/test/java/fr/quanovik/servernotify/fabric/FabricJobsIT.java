package fr.quanovik.servernotify.fabric;

import standin.webhook.ServerJobsTestBase;

/** The shared jobs, with the mixins woven by the stand-in loader. */
class FabricJobsIT extends ServerJobsTestBase {

    FabricJobsIT() throws Exception {
    }

    @Override
    protected String dataFolder() {
        return "config/Sr_Plugin_ServerNotify";
    }

    @Override
    protected String refusal() {
        return "[-> Steve] Unknown or incomplete command";
    }
}
